/*
 * Turns a file path into a Uri and hands it to a PhotoView. On API level N and above the Uri comes
 * from FileProvider under the authority of the package name plus ".fileprovider"; below that it is
 * a plain file Uri. A tap on the image calls the host's showBottom. That call expects the host to
 * be ShowImgActivity.
 */
package com.ixbenex.xuninstalllist.ImgBrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixbenex.xuninstalllist.AD.MyApp;
import com.ixbenex.xuninstalllist.Bean.SQL.HistoryBean;
import com.ixbenex.xuninstalllist.R;
import com.brabevel.yyviewsdklibrary.Dialog.photoview.PhotoView;

import java.io.File;

/**
 * One page of ShowImgActivity, showing the file at the path in its arguments; a tap toggles the
 * host's top and bottom bars.
 */
public class ImgFragment extends Fragment {
    PhotoView mIdYyPhotoview;
    private static final String TAG = "ImgFragment";
    private Context mContext;
    private Intent mIntent;
    private Activity mActivity;

    public ImgFragment() {
    }

    /**
     * Sets no arguments, while onCreateView reads "imgPath" from them; ShowImgActivity builds its
     * pages with the HistoryBean constructor instead.
     */
    public ImgFragment(Context context) {
        this.mContext = context;
    }

    /**
     * The image path goes into the arguments, which an instance recreated through the empty
     * constructor gets back.
     */
    public ImgFragment(Context context, HistoryBean historyBean) {
        this.mContext = context;
        Bundle args = new Bundle();
        args.putString("imgPath", historyBean.getImgPath());
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored only for getMyActivity; the tap handler uses getActivity.
        this.mActivity = activity;
    }

    public Activity getMyActivity() {
        return mActivity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_img, null);
        mIdYyPhotoview = inflate.findViewById(R.id.id_yy_photoview);


        String imagePath = getArguments().getString("imgPath");
        Uri imageUri;
        // FileProvider.getUriForFile throws IllegalArgumentException when the file is not under a
        // path configured for that provider, so saved images must sit inside such a path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(imagePath));
        } else {
            imageUri = Uri.fromFile(new File(imagePath));
        }
        mIdYyPhotoview.setImageURI(imageUri);
        mIdYyPhotoview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ShowImgActivity) getActivity()).showBottom();
            }
        });
        return inflate;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
