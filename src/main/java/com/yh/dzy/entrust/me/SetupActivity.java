/*
 * Settings screen that shows the size of the image cache directory and clears it on tap. The size
 * is the recursive sum of file lengths under the image library's cache directory. It is measured
 * once in initData and again right after each clear. The back row simply finishes the activity.
 */
package com.yh.dzy.entrust.me;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.utils.ImageUtils;
import com.yh.dzy.entrust.utils.StringUtils;
import com.yh.dzy.entrust.utils.UIUtils;

import java.io.File;

/**
 * @Function: 设置：显示并清除图片缓存
 */
public class SetupActivity extends BaseActivity implements View.OnClickListener {
    private TextView head_title;
    private LinearLayout head_back_ll;
    private RelativeLayout setup_clear_cache_rl;
    private TextView setup_cache_size_tv;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_setup;
    }

    @Override
    protected void initGui() {
        head_title = (TextView) findViewById(R.id.header_title);
        head_title.setText(R.string.setup_title);
        head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
        // The shared header's back row is made visible for this screen.
        head_back_ll.setVisibility(View.VISIBLE);
        setup_clear_cache_rl = (RelativeLayout) findViewById(R.id.setup_clear_cache_rl);
        setup_cache_size_tv = (TextView) findViewById(R.id.setup_cache_size_tv);
    }

    @Override
    protected void initData() {
        showCacheSize();
    }

    @Override
    protected void initAction() {
        head_back_ll.setOnClickListener(this);
        setup_clear_cache_rl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.head_back_ll:
            finish();
            break;
        case R.id.setup_clear_cache_rl:
            ImageUtils.clearCache();
            // Measured again straight after clearing, so the label shows what is left on disk.
            showCacheSize();
            UIUtils.showToast(R.string.setup_cache_cleared);
            break;
        default:
            break;
        }
    }

    /** 图片磁盘缓存在图片库默认的缓存目录 */
    private void showCacheSize() {
        long size = getFileSize(StorageUtils.getCacheDirectory(mContext));
        setup_cache_size_tv.setText(StringUtils.formatFileSize(size, true));
    }

    /**
     * Sums file lengths recursively: a folder with files of 100 and 200 bytes plus a subfolder
     * holding 50 bytes gives 350. listFiles returns null for a plain file or an unreadable
     * directory, which counts as 0.
     */
    private long getFileSize(File f) {
        long size = 0;
        File[] files = f.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getFileSize(file) : file.length();
            }
        }
        return size;
    }
}
