/*
 * Gives typed access to the widgets of the dialog_filemenu layout, looked up once from its
 * inflated tree. The inflate overloads load the layout detached, optionally add it to a parent,
 * and delegate to bind. bind resolves the ids one after another, stops at the first absent one and
 * throws with its name. It calls the private constructor only after every view is found, so each
 * public field is set and never null.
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

public final class DialogFilemenuBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final ImageView imgDocicon;

   @NonNull
   public final LinearLayout llClose;

   @NonNull
   public final LinearLayout llMore;

   @NonNull
   public final LinearLayout menuDelete;

   @NonNull
   public final LinearLayout menuRename;

   @NonNull
   public final LinearLayout menuStar;

   /**
    * The root view itself under a public name; it is identical to what getRoot returns.
    */
   @NonNull
   public final LinearLayout root;

   @NonNull
   public final TextView txtItemdes;

   @NonNull
   public final TextView txtItemtitle;

   private DialogFilemenuBinding(
       @NonNull LinearLayout rootView,
       @NonNull ImageView imgDocicon,
       @NonNull LinearLayout llClose,
       @NonNull LinearLayout llMore,
       @NonNull LinearLayout menuDelete,
       @NonNull LinearLayout menuRename,
       @NonNull LinearLayout menuStar,
       @NonNull LinearLayout root,
       @NonNull TextView txtItemdes,
       @NonNull TextView txtItemtitle
   ) {
      this.rootView = rootView;
      this.imgDocicon = imgDocicon;
      this.llClose = llClose;
      this.llMore = llMore;
      this.menuDelete = menuDelete;
      this.menuRename = menuRename;
      this.menuStar = menuStar;
      this.root = root;
      this.txtItemdes = txtItemdes;
      this.txtItemtitle = txtItemtitle;
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static DialogFilemenuBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static DialogFilemenuBinding inflate(
       @NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent,
       boolean attachToParent
   ) {
      // Leaving attachment to the branch below means inflate always returns the layout root, which
      // bind requires. The parent, when given, only supplies layout params, and attachToParent
      // true with a null parent throws.
      View root = inflater.inflate(R.layout.dialog_filemenu, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static DialogFilemenuBinding bind(@NonNull View rootView) {
      int id;
      // Lookups run in the order written; whichever fails first leaves its id in id and breaks to
      // the code after the block.
      missingId: {
         id = R.id.img_docicon;
         ImageView imgDocicon = ViewBindings.findChildViewById(rootView, id);
         if (imgDocicon == null) {
            break missingId;
         }

         id = R.id.ll_close;
         LinearLayout llClose = ViewBindings.findChildViewById(rootView, id);
         if (llClose == null) {
            break missingId;
         }

         id = R.id.ll_more;
         LinearLayout llMore = ViewBindings.findChildViewById(rootView, id);
         if (llMore == null) {
            break missingId;
         }

         id = R.id.menu_delete;
         LinearLayout menuDelete = ViewBindings.findChildViewById(rootView, id);
         if (menuDelete == null) {
            break missingId;
         }

         id = R.id.menu_rename;
         LinearLayout menuRename = ViewBindings.findChildViewById(rootView, id);
         if (menuRename == null) {
            break missingId;
         }

         id = R.id.menu_star;
         LinearLayout menuStar = ViewBindings.findChildViewById(rootView, id);
         if (menuStar == null) {
            break missingId;
         }

         // Taken by cast rather than lookup, since findChildViewById never returns the root. A
         // root that is not a LinearLayout throws ClassCastException here, after the six earlier
         // lookups have succeeded.
         LinearLayout root = (LinearLayout) rootView;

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

         // The same rootView is passed as both the private root and the public root field.
         return new DialogFilemenuBinding((LinearLayout) rootView, imgDocicon, llClose, llMore, menuDelete, menuRename, menuStar, root, txtItemdes, txtItemtitle);
      }
      // The exception text carries the full resource name, for example one ending in id/menu_star
      // when that view was missing.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
