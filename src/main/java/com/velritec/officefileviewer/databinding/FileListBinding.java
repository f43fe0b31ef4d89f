/*
 * Binds the file_list layout to its LinearLayout root and the RecyclerView inside it, the only
 * child looked up. inflate loads the layout unattached and defers to bind, which throws naming
 * rv_filelist if that view is absent below the root.
 */
package com.velritec.officefileviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velritec.officefileviewer.R;

public final class FileListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvFilelist;

  private FileListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvFilelist) {
    this.rootView = rootView;
    this.rvFilelist = rvFilelist;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params; attaching happens below and requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.file_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileListBinding bind(@NonNull View rootView) {
      // With a single lookup no labelled block is needed, and the id is resolved to its name only
      // on failure.
      int id = R.id.rv_filelist;
      RecyclerView rvFilelist = ViewBindings.findChildViewById(rootView, id);
      if (rvFilelist == null) {
          String missingId = rootView.getResources().getResourceName(id);
          throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new FileListBinding((LinearLayout) rootView, rvFilelist);
  }
}
