/*
 * Shows a swipeable full-screen gallery of the image paths passed in the launching Intent,
 * starting at a given index. The PagerAdapter creates each page as an ImageView on demand and
 * removes it when the pager lets it go. Tapping any page finishes the activity.
 */
package com.rentalio.component.imageselect;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentalio.R;

import java.util.List;

import org.xutils.x;

/**
 * Full-screen viewer of "images", opened at "curPosition"; a tap closes it.
 */
public class ImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        // Callers must supply the "images" list extra, since getCount reads its size.
        final List<String> images = getIntent().getStringArrayListExtra("images");
        ViewPager pager = findViewById(R.id.image_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are keyed by the ImageView itself, which instantiateItem returns as the
                // page object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImageActivity.this);
                // The path is bound when the pager creates the page, so only pages near the
                // current one are loaded.
                x.image().bind(imageView, images.get(position));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pairs with addView above; without it the container would keep pages the pager
                // has dropped.
                container.removeView((View) object);
            }
        });
        // Starts at 0 when the extra is absent; ViewPager clamps an out-of-range index.
        pager.setCurrentItem(getIntent().getIntExtra("curPosition", 0));
    }
}
