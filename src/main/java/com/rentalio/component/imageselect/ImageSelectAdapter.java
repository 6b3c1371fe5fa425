/*
 * Backs an AdapterView with one selectable image cell per path, letting the user pick at most
 * maxCount images. getView reuses cells through a ViewHolder, loads each picture through xUtils on
 * a posted task, and marks the cell checked when its path is already in selectedPaths. The cell's
 * select and deselect callbacks route to selectImage and deselectImage, which change the
 * selectedPaths list the caller passed in, so the caller reads the selection back from that same
 * list. Selecting past the limit shows a dialog and reports false.
 */
package com.rentalio.component.imageselect;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rentalio.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ImageSelectAdapter extends BaseAdapter {
    private Context context;
    private List<String> imagePaths;
    private ImageOptions imageOptions;
    /**
     * Shared with the caller and changed in place; the adapter never copies it.
     */
    private List<String> selectedPaths;
    private int maxCount;
    private AlertDialog.Builder dialogBuilder;

    public ImageSelectAdapter(Context context, List<String> imagePaths, List<String> selectedPaths, int maxCount) {
        this.context = context;
        this.imagePaths = imagePaths;
        // maxCount must be assigned before setupDialog runs, because the dialog message is built
        // from it once.
        this.maxCount = maxCount;
        this.selectedPaths = selectedPaths;
        // Built once and reused for every cell: memory cache on, center-crop scaling,
        // auto-rotation, GIFs not ignored.
        imageOptions = new ImageOptions.Builder().setUseMemCache(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP).setAutoRotate(true)
                .setIgnoreGif(false).build();

        setupDialog();
    }

    private void setupDialog() {
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setMessage("最多能够选择" + maxCount + "张照片");
        dialogBuilder.setNegativeButton("确定", null);
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no recycled cell is available, so one is inflated and its holder
        // stored as the tag; otherwise the tag from the earlier inflation is reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_imageselect, viewGroup, false);
            holder = new ViewHolder();
            holder.imageView = (ImageSelectView) view.findViewById(R.id.imageselect_image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ViewHolder h = holder;
        x.task().autoPost(new Runnable() {
            @Override
            public void run() {
                x.image().bind(h.imageView.image, imagePaths.get(position), imageOptions);
            }
        });
        // The checked state is set again on every bind, so a recycled cell never keeps the
        // previous position's check mark.
        holder.imageView.setChecked(selectedPaths.contains(imagePaths.get(position)));
        holder.imageView.setOnSelectListener(new ImageSelectView.OnSelectListener() {
            @Override
            public boolean onSelect() {
                return selectImage(position);
            }

            @Override
            public boolean onDeselect() {
                return deselectImage(position);
            }
        });
        return view;
    }

    private boolean selectImage(int postion) {
        // With maxCount 9 and nine paths already selected, the size check passes, the dialog shows
        // and nothing is added.
        if (selectedPaths.size() >= maxCount) {
            dialogBuilder.show();
            return false;
        }
        selectedPaths.add(imagePaths.get(postion));
        return true;
    }

    private boolean deselectImage(int postion) {
        // List.remove(Object) drops only the first equal path, so a path that appears twice in
        // imagePaths is removed once per deselect.
        selectedPaths.remove(imagePaths.get(postion));
        return true;
    }

    private class ViewHolder {
        private ImageSelectView imageView;
    }
}
