/*
 * Builds one pager page that shows a single picture, taken from a list of URLs and cropped to fill
 * the page.
 */
package com.galnero.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnero.webservice.ParseComplaintData;

import java.util.List;

/**
 * One page of a complaint's picture pager.
 */
public class ImagePreviewViewPager extends Fragment {

    /**
     * Creates a new page and stores the index and the URL at that index in its arguments, which
     * the framework keeps when it re-creates the fragment. position must be a valid index of
     * images.
     */
    public Fragment newInstance(int position, List<String> images, FragmentManager fragmentManager) {
        ImagePreviewViewPager page = new ImagePreviewViewPager();
        Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        arguments.putString("url", images.get(position));
        page.setArguments(arguments);
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView picture = new ImageView(getActivity());
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The URL comes from the arguments set in newInstance, so a re-created page shows the same
        // picture.
        ParseComplaintData.setImage(getActivity(), picture, null, getArguments().getString("url"), false);
        return picture;
    }
}
