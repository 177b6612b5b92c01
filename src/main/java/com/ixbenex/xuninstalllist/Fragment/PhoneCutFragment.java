/*
 * Offers a grid of image tools and, below it, a grid of images this screen has saved before. The
 * tool grid has one cell per ToolEnum constant. Tapping a cell runs that tool's flow: pick an
 * image and crop it, pick an image for WatePngActivity, render an installed app's icon, open
 * WebToPngActivity, or draw on a blank canvas. Flows that end with a Bitmap pass it to saveBitmap.
 * saveBitmap writes a PNG, records its path under the type "edit" and refreshes the history grid.
 * onResume refreshes that grid too, so changes made in other screens show up on return.
 */
package com.ixbenex.xuninstalllist.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbenex.xuninstalllist.AD.MyApp;
import com.ixbenex.xuninstalllist.Bean.SQL.HistoryBean;
import com.ixbenex.xuninstalllist.Bean.SQL.HistoryBeanSqlUtil;
import com.ixbenex.xuninstalllist.CutTool.ToolEnum;
import com.ixbenex.xuninstalllist.CutTool.WatePngActivity;
import com.ixbenex.xuninstalllist.CutTool.WebToPngActivity;
import com.ixbenex.xuninstalllist.ImgBrowser.HistoryAdapter;
import com.ixbenex.xuninstalllist.R;
import com.ixbenex.xuninstalllist.Util.ActivityUtil;
import com.ixbenex.xuninstalllist.Util.DataUtil;
import com.ixbenex.xuninstalllist.Util.ImgUtil;
import com.ixbenex.xuninstalllist.Util.TimeUtils;
import com.brabevel.drawsdklibrary.SDK.DrawViewSDK;
import com.brabevel.imgsdklibrary.PhotoSDK.YYImgSDK;
import com.brabevel.imgsdklibrary.data.ImageBean;
import com.brabevel.yycutsdklibrary.SDK.YYCutSDK;
import com.brabevel.yypermissionlibrary.SDK.OnPerListener;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyviewsdklibrary.Bean.AppBean;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.brabevel.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.util.List;

public class PhoneCutFragment extends Fragment {
    TitleBarView mIdTitleBar;
    GridView mIdGridview;
    /**
     * Context for inflation, Glide and every SDK call; it is replaced by the host activity once
     * the fragment is attached.
     */
    private Context mContext;
    private Activity mActivity;
    LinearLayout mIdEmpty;
    GridView mIdGridviewHistory;

    public PhoneCutFragment() {
    }

    /**
     * mContext is set here and again from the host activity in onAttach, so an instance made
     * through the no-argument constructor, as the framework does on recreation, has it too.
     */
    public PhoneCutFragment(Context context) {
        this.mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept only so getMyActivity can return it; the rest of the class works through mContext.
        this.mActivity = activity;
        this.mContext = activity;
    }

    public Activity getMyActivity() {
        return mActivity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_phone_cut, null);
        mIdTitleBar = inflate.findViewById(R.id.id_title_bar);
        mIdGridview = inflate.findViewById(R.id.id_gridview);
        mIdEmpty = inflate.findViewById(R.id.id_empty);
        mIdGridviewHistory = inflate.findViewById(R.id.id_gridview_history);
        // The tool grid is filled once per view creation; the history grid is left to onResume,
        // which runs after the views here are bound.
        showListView();
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-querying on every resume picks up records added or deleted elsewhere, for example an
        // image deleted in ShowImgActivity before returning here.
        showHistory();
    }

    private void showHistory() {
        // "edit" is the same type saveBitmap writes and the flag HistoryAdapter passes on, so
        // ShowImgActivity's query returns this list and the tapped position indexes the same
        // record there.
        List<HistoryBean> list = HistoryBeanSqlUtil.getInstance().searchAllByType("edit");
        // An empty list empties the history grid and shows the placeholder.
        if (list.size() > 0) {
            mIdEmpty.setVisibility(View.GONE);
            mIdGridviewHistory.setAdapter(new HistoryAdapter(mContext, list, "edit"));
        } else {
            // Clearing the adapter removes cells left from an earlier, non-empty result, such as
            // after the last saved image was deleted.
            mIdGridviewHistory.setAdapter(null);
            mIdEmpty.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void showListView() {
        // One cell per constant, in declaration order.
        ToolEnum[] values = ToolEnum.values();
        mIdGridview.setAdapter(new ToolAdapter(values));
    }

    /**
     * Each getView call inflates a new cell and ignores convertView.
     */
    private class ToolAdapter extends BaseAdapter {
        private ToolEnum[] mList;

        public ToolAdapter(ToolEnum[] list) {
            this.mList = list;
        }

        @Override
        public int getCount() {
            return mList.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View inflate = View.inflate(mContext, R.layout.item_tool, null);
            ImageView idImg = inflate.findViewById(R.id.id_img);
            TextView idName = inflate.findViewById(R.id.id_name);
            // Declared final so the click listener below can capture the constant for this cell.
            final ToolEnum toolEnum = mList[position];
            Glide.with(mContext).load(toolEnum.getImg()).into(idImg);
            idName.setText(toolEnum.getName());
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tool has its own flow; a constant with no case here does nothing when
                    // tapped.
                    switch (toolEnum) {
                        case EditPng:
                            // EditPng runs three nested callbacks: the permission request, then
                            // the picker, then the rectangular cut. Each step runs only when the
                            // one before reports success, and only a successful cut result is
                            // saved.
                            YYPerUtils.sdMIThree(mContext, "本地存储权限申请目的：\n读取本地图片文件、编辑图片、保存图片、分享图片等", new OnPerListener() {
                                @Override
                                public void result(boolean havePer, String msg) {
                                    if (havePer) {
                                        YYImgSDK.getInstance(mContext).chosePic("", false, 1, new YYImgSDK.OnPicListener() {
                                            @Override
                                            public void result(boolean isOk, String err, List<ImageBean> imageBeanList) {
                                                if (isOk) {
                                                    // The first entry of the picked list is the image
                                                    // that gets cropped.
                                                    YYCutSDK.getInstance(mContext).cut(imageBeanList.get(0).getImagePath(), true, YYCutSDK.CutShape.Rect, new YYCutSDK.OnYYCutListener() {
                                                        @Override
                                                        public void result(boolean cutOk, String err, Bitmap bitmap) {
                                                            if (cutOk) {
                                                                saveBitmap(bitmap);
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                }
                            });

                            break;
                        case WaterPng:
                            // WaterPng uses the same permission and picker steps, but it hands the
                            // picked path to WatePngActivity in the "imgPath" extra and saves
                            // nothing here.
                            YYPerUtils.sdMIThree(mContext, "本地存储权限申请目的：\n读取本地图片文件、编辑图片、保存图片、分享图片等", new OnPerListener() {
                                @Override
                                public void result(boolean havePer, String msg) {
                                    if (havePer) {
                                        YYImgSDK.getInstance(mContext).chosePic("", false, 1, new YYImgSDK.OnPicListener() {
                                            @Override
                                            public void result(boolean isOk, String err, List<ImageBean> imageBeanList) {
                                                if (isOk) {
                                                    Intent intent = new Intent(mContext, WatePngActivity.class);
                                                    intent.putExtra("imgPath", imageBeanList.get(0).getImagePath());
                                                    mContext.startActivity(intent);
                                                }

                                            }
                                        });
                                    }
                                }
                            });

                            break;
                        case APPPng:
                            // No permission request here: the chosen app's icon drawable is drawn
                            // into a Bitmap and saved like any other result.
                            YYSDK.getInstance().choseAPP(mContext, "请选择一个应用", new YYSDK.OnAppChoseListener() {
                                @Override
                                public void result(boolean isOk, AppBean appBean) {
                                    if (isOk) {

                                        Bitmap bitmap = drawableToBitmap(appBean.getAppIcon());
                                        saveBitmap(bitmap);
                                    }
                                }
                            });
                            break;
                        case WebToPng:
                            // Opens the activity directly, and no result comes back to this
                            // fragment.
                            ActivityUtil.skipActivity(mContext, WebToPngActivity.class);
                            break;
                        case DrawPng:
                            // The drawn Bitmap is saved only when the callback's flag is true.
                            DrawViewSDK.getInstance().startDraw(mContext, new DrawViewSDK.OnBitmapListener() {
                                @Override
                                public void result(boolean type, Bitmap bitmap) {
                                    if (type) {
                                        saveBitmap(bitmap);
                                    }
                                }
                            });
                            break;
                    }
                }
            });
            return inflate;
        }


    }

    /**
     * 保存编辑或处理后的Bitmap
     *
     * @param bitmap
     */
    private void saveBitmap(Bitmap bitmap) {

        try {
            // The folder comes from DataUtil and is created if it is missing; the result of mkdirs
            // is not checked.
            String folder = DataUtil.getSaveFolder(MyApp.getContext());
            File folderFile = new File(folder);
            if (!folderFile.exists()) {
                folderFile.mkdirs();
            }
            // The file name is the id from TimeUtils.createID plus ".png", so how unique a name is
            // depends entirely on createID.
            File targetFile = new File(folder, TimeUtils.createID() + ".png");
            // A new id normally gives a file that does not exist yet. Its parent is the save
            // folder, so the first branch runs and creates an empty file. The files-dir fallback
            // is taken only when the parent string is empty, and that file is not created here; it
            // is left to saveBitmapToFile.
            if (!targetFile.exists()) {
                String parent = targetFile.getParent();
                if (!TextUtils.isEmpty(parent)) {
                    File parentFile = new File(parent);
                    parentFile.mkdirs();
                    targetFile.createNewFile();
                } else {
                    targetFile = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + ".png");
                }

            }
            // The path is recorded first and the pixels written second; the showHistory call after
            // them re-queries, so the new image appears without waiting for onResume.
            HistoryBeanSqlUtil.getInstance().addPath(targetFile.getAbsolutePath(), "edit");
            ImgUtil.saveBitmapToFile(bitmap, targetFile);
            ToastUtil.success("保存成功！");
            showHistory();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.err("保存失败");
        }
    }

    /**
     * Renders the drawable at its intrinsic size. For a non-opaque 96x96 icon, ARGB_8888 gives
     * 96*96*4 = 36864 bytes; an opaque one uses RGB_565 at 2 bytes per pixel, which is 18432
     * bytes. Bitmap.createBitmap rejects a width or height of zero or less, so the drawable needs
     * a positive intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // draw() paints into the drawable's bounds; without this call the bounds may be empty and
        // nothing reaches the canvas.
        drawable.setBounds(0, 0, width, height);
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);

        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return bitmap;
    }

}
