/*
 * Wraps an inflated activity_main layout tree in an object whose final fields hold direct
 * references to its named child views, so callers reach each widget without repeated lookups.
 * Either inflate overload loads the layout and hands the tree to bind. bind looks up every
 * required id beneath the root and calls the private constructor only after all of them are found.
 * If any id is absent, bind throws before an object exists, so a constructed binding never holds a
 * null widget. All fields are set once in the constructor and never reassigned.
 */
package com.velritec.officefileviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.velritec.officefileviewer.R;

public final class ActivityMainBinding implements ViewBinding {
   /**
    * Returned by getRoot; it is the same object as the public root field, because bind passes the
    * cast rootView for both.
    */
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final ImageButton btnAllfiles;

   @NonNull
   public final Button btnAllowaccess;

   @NonNull
   public final ImageButton btnExcels;

   @NonNull
   public final ImageButton btnFav;

   @NonNull
   public final ImageButton btnPdfs;

   @NonNull
   public final ImageButton btnPpts;

   @NonNull
   public final ImageButton btnWords;

   @NonNull
   public final ImageView imgSearch;

   @NonNull
   public final ImageView imgSetting;

   @NonNull
   public final LinearLayout llAllowaccess;

   @NonNull
   public final LinearLayout llTop;

   @NonNull
   public final ViewPager2 pager1;

   /**
    * Not found by id lookup: bind fills it by casting the bound view itself, because
    * findChildViewById searches only the root's descendants and would never return the root.
    */
   @NonNull
   public final LinearLayout root;

   @NonNull
   public final View statusBar;

   @NonNull
   public final TabLayout tab1;

   @NonNull
   public final TextView textView2;

   @NonNull
   public final TextView txtAllfiles;

   @NonNull
   public final TextView txtExcels;

   @NonNull
   public final TextView txtPdfs;

   @NonNull
   public final TextView txtPpts;

   @NonNull
   public final TextView txtWords;

   private ActivityMainBinding(
       @NonNull LinearLayout rootView,
       @NonNull ImageButton btnAllfiles,
       @NonNull Button btnAllowaccess,
       @NonNull ImageButton btnExcels,
       @NonNull ImageButton btnFav,
       @NonNull ImageButton btnPdfs,
       @NonNull ImageButton btnPpts,
       @NonNull ImageButton btnWords,
       @NonNull ImageView imgSearch,
       @NonNull ImageView imgSetting,
       @NonNull LinearLayout llAllowaccess,
       @NonNull LinearLayout llTop,
       @NonNull ViewPager2 pager1,
       @NonNull LinearLayout root,
       @NonNull View statusBar,
       @NonNull TabLayout tab1,
       @NonNull TextView textView2,
       @NonNull TextView txtAllfiles,
       @NonNull TextView txtExcels,
       @NonNull TextView txtPdfs,
       @NonNull TextView txtPpts,
       @NonNull TextView txtWords
   ) {
      this.rootView = rootView;
      this.btnAllfiles = btnAllfiles;
      this.btnAllowaccess = btnAllowaccess;
      this.btnExcels = btnExcels;
      this.btnFav = btnFav;
      this.btnPdfs = btnPdfs;
      this.btnPpts = btnPpts;
      this.btnWords = btnWords;
      this.imgSearch = imgSearch;
      this.imgSetting = imgSetting;
      this.llAllowaccess = llAllowaccess;
      this.llTop = llTop;
      this.pager1 = pager1;
      this.root = root;
      this.statusBar = statusBar;
      this.tab1 = tab1;
      this.textView2 = textView2;
      this.txtAllfiles = txtAllfiles;
      this.txtExcels = txtExcels;
      this.txtPdfs = txtPdfs;
      this.txtPpts = txtPpts;
      this.txtWords = txtWords;
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      return this.rootView;
   }

   /**
    * Inflates with no parent, so no container's layout params are applied to the root; whoever
    * adds the view later must supply them.
    */
   @NonNull
   public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ActivityMainBinding inflate(
       @NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent,
       boolean attachToParent
   ) {
      // The parent is passed only so LayoutInflater can build matching layout params for the root.
      // Passing false stops the inflater from attaching the view, and the branch below attaches it
      // instead, so bind always receives the layout's own root rather than the parent.
      View root = inflater.inflate(R.layout.activity_main, parent, false);
      if (attachToParent) {
         // parent must be non-null whenever attachToParent is true, otherwise this call throws
         // NullPointerException.
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static ActivityMainBinding bind(@NonNull View rootView) {
      int id;
      // Each lookup stores its resource id in id before searching. A break out of this labelled
      // block therefore leaves id naming the first view that was not found, and any views found
      // before it are dropped.
      missingId: {
         id = R.id.btn_allfiles;
         // findChildViewById checks the root's descendants child by child and returns the first
         // match, so with duplicate ids the earliest subtree wins. A root that is not a ViewGroup
         // yields null and fails at this first lookup.
         ImageButton btnAllfiles = ViewBindings.findChildViewById(rootView, id);
         if (btnAllfiles == null) {
            break missingId;
         }

         id = R.id.btn_allowaccess;
         Button btnAllowaccess = ViewBindings.findChildViewById(rootView, id);
         if (btnAllowaccess == null) {
            break missingId;
         }

         id = R.id.btn_excels;
         ImageButton btnExcels = ViewBindings.findChildViewById(rootView, id);
         if (btnExcels == null) {
            break missingId;
         }

         id = R.id.btn_fav;
         ImageButton btnFav = ViewBindings.findChildViewById(rootView, id);
         if (btnFav == null) {
            break missingId;
         }

         id = R.id.btn_pdfs;
         ImageButton btnPdfs = ViewBindings.findChildViewById(rootView, id);
         if (btnPdfs == null) {
            break missingId;
         }

         id = R.id.btn_ppts;
         ImageButton btnPpts = ViewBindings.findChildViewById(rootView, id);
         if (btnPpts == null) {
            break missingId;
         }

         id = R.id.btn_words;
         ImageButton btnWords = ViewBindings.findChildViewById(rootView, id);
         if (btnWords == null) {
            break missingId;
         }

         id = R.id.img_search;
         ImageView imgSearch = ViewBindings.findChildViewById(rootView, id);
         if (imgSearch == null) {
            break missingId;
         }

         id = R.id.img_setting;
         ImageView imgSetting = ViewBindings.findChildViewById(rootView, id);
         if (imgSetting == null) {
            break missingId;
         }

         id = R.id.ll_allowaccess;
         LinearLayout llAllowaccess = ViewBindings.findChildViewById(rootView, id);
         if (llAllowaccess == null) {
            break missingId;
         }

         id = R.id.ll_top;
         LinearLayout llTop = ViewBindings.findChildViewById(rootView, id);
         if (llTop == null) {
            break missingId;
         }

         id = R.id.pager1;
         ViewPager2 pager1 = ViewBindings.findChildViewById(rootView, id);
         if (pager1 == null) {
            break missingId;
         }

         // Does no search; if every earlier lookup succeeded and the root is not a LinearLayout,
         // this throws ClassCastException rather than the missing-view message.
         LinearLayout root = (LinearLayout) rootView;

         id = R.id.statusBar;
         View statusBar = ViewBindings.findChildViewById(rootView, id);
         if (statusBar == null) {
            break missingId;
         }

         id = R.id.tab1;
         TabLayout tab1 = ViewBindings.findChildViewById(rootView, id);
         if (tab1 == null) {
            break missingId;
         }

         id = R.id.textView2;
         TextView textView2 = ViewBindings.findChildViewById(rootView, id);
         if (textView2 == null) {
            break missingId;
         }

         id = R.id.txt_allfiles;
         TextView txtAllfiles = ViewBindings.findChildViewById(rootView, id);
         if (txtAllfiles == null) {
            break missingId;
         }

         id = R.id.txt_excels;
         TextView txtExcels = ViewBindings.findChildViewById(rootView, id);
         if (txtExcels == null) {
            break missingId;
         }

         id = R.id.txt_pdfs;
         TextView txtPdfs = ViewBindings.findChildViewById(rootView, id);
         if (txtPdfs == null) {
            break missingId;
         }

         id = R.id.txt_ppts;
         TextView txtPpts = ViewBindings.findChildViewById(rootView, id);
         if (txtPpts == null) {
            break missingId;
         }

         id = R.id.txt_words;
         TextView txtWords = ViewBindings.findChildViewById(rootView, id);
         if (txtWords == null) {
            break missingId;
         }

         // Reached only when every lookup succeeded. The cast rootView is passed twice: once as
         // the private root behind getRoot and once as the public root field.
         return new ActivityMainBinding((LinearLayout) rootView, btnAllfiles, btnAllowaccess, btnExcels, btnFav, btnPdfs, btnPpts, btnWords, imgSearch, imgSetting, llAllowaccess, llTop, pager1, root, statusBar, tab1, textView2, txtAllfiles, txtExcels, txtPdfs, txtPpts, txtWords);
      }
      // getResourceName turns the numeric id into a full package:type/entry name, for example one
      // ending in id/btn_fav when the btn_fav lookup failed, and that name goes into the exception
      // message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
