/*
 * One page of the full-size photo viewer. newInstance puts the PhotoNode into the fragment
 * arguments, and onCreateView reads it back and loads its image into a centered ImageView.
 */
package com.um.ushow.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.library.youshow.R;
import com.um.ushow.data.PhotoNode;
import com.um.ushow.util.ImageWorker;

/** 相册大图的一页 */
public class PhotoDetailFragment extends Fragment {

    private static final String KEY_PHOTO = "photo";

    /**
     * Keeping the node in the arguments lets a recreated fragment find it again. Creating the
     * fragment any other way leaves getArguments null, and onCreateView would fail.
     */
    public static PhotoDetailFragment newInstance(PhotoNode node) {
        PhotoDetailFragment f = new PhotoDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PHOTO, node);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        PhotoNode node = getArguments().getParcelable(KEY_PHOTO);
        // Without a node, the page stays an empty image view.
        if (node != null) {
            ImageWorker.getInstance().loadImageResource(node.name, R.drawable.img_default, imageView);
        }
        return imageView;
    }
}
