/*
 * Carries an integer error code as an entity.
 */
package com.priratra.globallibs.entity;

import com.priratra.globallibs.base.BaseEntity;

public final class ServiceErr extends BaseEntity {
    public ServiceErr(int code) {
        this.code = code;
    }
    public int code;
}
