/*
 * Shows the cache detail screen: a full-screen activity whose custom Title header closes the
 * activity when clicked, and whose body is a CacheDetailFragment added into the cache_list
 * container.
 */
package com.didi.onehybrid.devmode;

import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.didi.onehybrid.R;
import com.didi.onehybrid.devmode.fragment.CacheDetailFragment;
import com.didi.onehybrid.devmode.interfaces.OnItemClickListener;
import com.didi.onehybrid.devmode.view.Title;

public class CacheDetailActivity extends FragmentActivity {
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Must run before setContentView, because Android rejects window features requested after
        // the content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cache_detail_activity_layout);
        Title title = findViewById(R.id.title_cache);
        title.setTitleName("-缓存-");
        title.setOnClickLinstener(new OnItemClickListener() {
            @Override
            public void onItemClick() {
                CacheDetailActivity.this.finish();
            }
        });
        // The tag lets this fragment be found again later through findFragmentByTag.
        getSupportFragmentManager().beginTransaction().add(R.id.cache_list, CacheDetailFragment.newInstance(), "CacheDetailFragment").commit();
    }
}
