/*
 * An activity adding nothing to BaseActivity; X5_goView starts it.
 */
package com.velritec.officefileviewer;

import com.priratra.globallibs.base.BaseActivity;

public class FileViewerActivity extends BaseActivity {

}
