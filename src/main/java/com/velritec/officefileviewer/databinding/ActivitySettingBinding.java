/*
 * Holds direct references to the widgets of the activity_setting layout, obtained once when bind
 * walks the inflated tree. inflate loads the layout without attaching it, optionally adds it to
 * the given parent, and passes the root to bind. bind resolves each id in a fixed order and builds
 * the object only if every one is present; otherwise it throws, naming the first id it failed to
 * find.
 */
package com.velritec.officefileviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velritec.officefileviewer.R;

public final class ActivitySettingBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final LinearLayout btnFeedback;

   @NonNull
   public final LinearLayout btnPrivacy;

   @NonNull
   public final LinearLayout btnRate;

   @NonNull
   public final ImageButton btnReturn;

   @NonNull
   public final LinearLayout btnShare;

   @NonNull
   public final ImageButton imageButton;

   @NonNull
   public final LinearLayout llTop;

   /**
    * Same object as the private rootView; bind obtains it by casting the root, because the id
    * search covers only descendants.
    */
   @NonNull
   public final LinearLayout root;

   @NonNull
   public final View statusBar;

   @NonNull
   public final TextView txtTitle;

   @NonNull
   public final TextView txtVer;

   private ActivitySettingBinding(
       @NonNull LinearLayout rootView,
       @NonNull LinearLayout btnFeedback,
       @NonNull LinearLayout btnPrivacy,
       @NonNull LinearLayout btnRate,
       @NonNull ImageButton btnReturn,
       @NonNull LinearLayout btnShare,
       @NonNull ImageButton imageButton,
       @NonNull LinearLayout llTop,
       @NonNull LinearLayout root,
       @NonNull View statusBar,
       @NonNull TextView txtTitle,
       @NonNull TextView txtVer
   ) {
      this.rootView = rootView;
      this.btnFeedback = btnFeedback;
      this.btnPrivacy = btnPrivacy;
      this.btnRate = btnRate;
      this.btnReturn = btnReturn;
      this.btnShare = btnShare;
      this.imageButton = imageButton;
      this.llTop = llTop;
      this.root = root;
      this.statusBar = statusBar;
      this.txtTitle = txtTitle;
      this.txtVer = txtVer;
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ActivitySettingBinding inflate(
       @NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent,
       boolean attachToParent
   ) {
      // Passing parent with false yields layout params suited to that parent while still returning
      // the layout's own root. If attachToParent is true, the parent must be non-null for the add
      // below.
      View root = inflater.inflate(R.layout.activity_setting, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static ActivitySettingBinding bind(@NonNull View rootView) {
      int id;
      // The break skips the constructor and falls through to the throw, with id still holding the
      // id of the view whose lookup returned null, so only the first missing view is reported.
      missingId: {
         id = R.id.btn_feedback;
         LinearLayout btnFeedback = ViewBindings.findChildViewById(rootView, id);
         if (btnFeedback == null) {
            break missingId;
         }

         id = R.id.btn_privacy;
         LinearLayout btnPrivacy = ViewBindings.findChildViewById(rootView, id);
         if (btnPrivacy == null) {
            break missingId;
         }

         id = R.id.btn_rate;
         LinearLayout btnRate = ViewBindings.findChildViewById(rootView, id);
         if (btnRate == null) {
            break missingId;
         }

         id = R.id.btn_return;
         ImageButton btnReturn = ViewBindings.findChildViewById(rootView, id);
         if (btnReturn == null) {
            break missingId;
         }

         id = R.id.btn_share;
         LinearLayout btnShare = ViewBindings.findChildViewById(rootView, id);
         if (btnShare == null) {
            break missingId;
         }

         id = R.id.imageButton;
         ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
         if (imageButton == null) {
            break missingId;
         }

         id = R.id.ll_top;
         LinearLayout llTop = ViewBindings.findChildViewById(rootView, id);
         if (llTop == null) {
            break missingId;
         }

         // Sits among the lookups but does no search; once btn_feedback through ll_top have all
         // been found, a root of another type throws ClassCastException here.
         LinearLayout root = (LinearLayout) rootView;

         id = R.id.statusBar;
         View statusBar = ViewBindings.findChildViewById(rootView, id);
         if (statusBar == null) {
            break missingId;
         }

         id = R.id.txt_title;
         TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
         if (txtTitle == null) {
            break missingId;
         }

         id = R.id.txt_ver;
         TextView txtVer = ViewBindings.findChildViewById(rootView, id);
         if (txtVer == null) {
            break missingId;
         }

         // Every reference is non-null at this point, matching the @NonNull fields.
         return new ActivitySettingBinding((LinearLayout) rootView, btnFeedback, btnPrivacy, btnRate, btnReturn, btnShare, imageButton, llTop, root, statusBar, txtTitle, txtVer);
      }
      // Turns the numeric id into its full resource name, such as one ending in id/txt_ver, so the
      // error is readable.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
