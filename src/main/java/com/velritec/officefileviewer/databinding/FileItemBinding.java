/*
 * Binds the file_item layout, exposing its LinearLayout root and the image, container and text
 * views beneath it. Views are resolved only in bind, where both inflate overloads end. bind
 * returns a binding only when every id below the root is found; otherwise it throws with the first
 * missing id's name.
 */
package com.velritec.officefileviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velritec.officefileviewer.R;

public final class FileItemBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final ImageView imgDocicon;

   @NonNull
   public final ImageView imgStar;

   @NonNull
   public final LinearLayout llMore;

   @NonNull
   public final LinearLayout llStar;

   @NonNull
   public final TextView txtItemdes;

   @NonNull
   public final TextView txtItemtitle;

   private FileItemBinding(
       @NonNull LinearLayout rootView,
       @NonNull ImageView imgDocicon,
       @NonNull ImageView imgStar,
       @NonNull LinearLayout llMore,
       @NonNull LinearLayout llStar,
       @NonNull TextView txtItemdes,
       @NonNull TextView txtItemtitle
   ) {
      this.rootView = rootView;
      this.imgDocicon = imgDocicon;
      this.imgStar = imgStar;
      this.llMore = llMore;
      this.llStar = llStar;
      this.txtItemdes = txtItemdes;
      this.txtItemtitle = txtItemtitle;
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static FileItemBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static FileItemBinding inflate(
       @NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent,
       boolean attachToParent
   ) {
      // false stops the inflater from returning the parent. The parent only lends layout params,
      // and the view is added to it below only on request, which needs a non-null parent.
      View root = inflater.inflate(R.layout.file_item, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static FileItemBinding bind(@NonNull View rootView) {
      int id;
      // A labelled block lets each failed lookup jump past the constructor straight to the error
      // path, carrying the failing id in id.
      missingId: {
         id = R.id.img_docicon;
         // The search covers descendants only, taking the first match child by child, so a root
         // whose own id is img_docicon would not satisfy it.
         ImageView imgDocicon = ViewBindings.findChildViewById(rootView, id);
         if (imgDocicon == null) {
            break missingId;
         }

         id = R.id.img_star;
         ImageView imgStar = ViewBindings.findChildViewById(rootView, id);
         if (imgStar == null) {
            break missingId;
         }

         id = R.id.ll_more;
         LinearLayout llMore = ViewBindings.findChildViewById(rootView, id);
         if (llMore == null) {
            break missingId;
         }

         id = R.id.ll_star;
         LinearLayout llStar = ViewBindings.findChildViewById(rootView, id);
         if (llStar == null) {
            break missingId;
         }

         id = R.id.txt_itemdes;
         TextView txtItemdes = ViewBindings.findChildViewById(rootView, id);
         if (txtItemdes == null) {
            break missingId;
         }

         id = R.id.txt_itemtitle;
         TextView txtItemtitle = ViewBindings.findChildViewById(rootView, id);
         if (txtItemtitle == null) {
            break missingId;
         }

         // The root is not looked up but cast directly, and a root of any other type throws
         // ClassCastException here.
         return new FileItemBinding((LinearLayout) rootView, imgDocicon, imgStar, llMore, llStar, txtItemdes, txtItemtitle);
      }
      // getResourceName converts the failing id, e.g. R.id.ll_star, into its package:type/entry
      // text for the message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
