/*
 * Receives the photo-decode result for RemoveBgActivity on the main thread. It shows the decoded
 * photo, fitted by layoutPreview, and fills the background pager with one FrameGalleryFragment per
 * category, each reporting back to the activity. It shows the loading view from onStart until
 * onNext or onError.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.backgrounds.ResIds;
import app.backgrounds.ResourceIds;
import app.backgrounds.ViewIds;

import app.picker.FragmentTabAdapter;

import frame.fragment.FrameGalleryFragment;

import io.reactivex.observers.DisposableObserver;

class ResultSubscriber extends DisposableObserver<String> {
    final RemoveBgActivity owner;

    @Override
    protected void onStart() {
        super.onStart();
        try {
            owner.loadingView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNext(String res) {
        try {
            owner.loadingView.setVisibility(View.GONE);
            // Seeds the segmentation input with the decoded photo; every later startSegmentation
            // call reads scaledBitmap.
            owner.scaledBitmap = owner.originalBitmap;
            if (owner.scaledBitmap != null) {
                try {
                    owner.layoutPreview();
                    owner.originalImageView.setImageBitmap(owner.scaledBitmap);
                    owner.originalImageView.startAnimation(owner.fadeAnimation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            FragmentTabAdapter f = new FragmentTabAdapter(owner.getSupportFragmentManager());
            String[] strArr = {"Color", "Nature", "Spring", "Wonder", "Zoo", "Abstract", "Buildings", "Glitter", "Holi", "Love", "Moto", "Birthday", "Christmas", "Flower", "Galaxy", "Neon", "Wall"};
            // 17 is the length of strArr. Each fragment learns its category from the "from"
            // argument, and its title is the same string.
            for (int i = 0; i < 17; i++) {
                 String s = strArr[i];
                FrameGalleryFragment fragment = new FrameGalleryFragment();
                fragment.setListener(owner);
                Bundle bundle = new Bundle();
                bundle.putString("from", s);
                fragment.setArguments(bundle);
                f.addFrag(fragment, s);
             }
            // Keeps two pages on each side of the current one alive in the pager.
            owner.backgroundPager.setOffscreenPageLimit(2);
            owner.backgroundPager.setAdapter(f);
            owner.tabLayout.setViewPager(owner.backgroundPager);
             // Each tab slides in from 3500 px to the left over 3 seconds. One animation instance
             // is shared and started on every tab.
             TranslateAnimation translateAnimation = new TranslateAnimation(-3500.0f, 0.0f, 0.0f, 0.0f);
            translateAnimation.setDuration(3000);
            for (int i = 0; i < 17; i++) {
                View view = owner.tabLayout.getTabAt(i);
                // Alternate tab backgrounds
                if (i % 2 == 0) {
                    view.setBackgroundDrawable(ResourcesCompat.getDrawable(owner.getResources(), ResourceIds.tab_background_even, null));
                } else {
                    view.setBackgroundDrawable(ResourcesCompat.getDrawable(owner.getResources(), ResourceIds.tab_background_odd, null));
                }
                ((TextView) view.findViewById(ViewIds.tab_title)).setText(strArr[i]);
                ((TextView) view.findViewById(ViewIds.tab_title)).setTextColor(ContextCompat.getColor(owner.getApplicationContext(), ResIds.tab_text_color));
                view.startAnimation(translateAnimation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable th) {
        th.printStackTrace();
        try {
            owner.loadingView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ResultSubscriber(RemoveBgActivity o) {
        owner = o;
    }
}
