/*
 * Base for activities that host fragments: onCreate runs init and then loadFragments, so
 * subclasses can rely on fragmentManager being set when they load. Fragment swaps go through a
 * shared transaction field, which beginFragmentTransaction must fill before each replaceFragment.
 * The base context is wrapped with LocaleHelper when an app language is stored.
 */
package com.zalveza.android.views.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.zalveza.android.R;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.utilities.LocaleHelper;

import java.util.Locale;

public abstract class BaseFragmentActivity extends AppCompatActivity {
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;
    public Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: init sets fragmentManager, which subclass loadFragments implementations
        // read, so overrides of init should call super first.
        init(savedInstanceState);
        loadFragments();
    }

    /**
     * used to initialise all the variables
     */
    public void init(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
    }

    public void setupToolbar() {
        // Set a Toolbar to replace the ActionBar.
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Used to load the Fragment
     */
    public abstract void loadFragments();

    /**
     * Begins a new fragment transaction
     */
    public void beginFragmentTransaction() {
        // A transaction can be committed only once, so call this before every replaceFragment.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
    }

    public void replaceFragment(Fragment fragment, int container) {
        replaceFragment(fragment, container, null);
    }

    /**
     * The tag lets findFragmentByTag find the fragment again after recreation.
     */
    public void replaceFragment(Fragment fragment, int container, String tag) {
        // Flushing pending transactions first makes isAdded reflect earlier commits; a fragment
        // that is already added is left alone and the transaction stays uncommitted.
        fragmentManager.executePendingTransactions();
        if (!fragment.isAdded()) {
            // Retained instances survive configuration changes, which lets findFragmentByTag hand
            // back the same object afterwards.
            fragment.setRetainInstance(true);
            fragmentTransaction.replace(container, fragment, tag);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void attachBaseContext(Context mContext) {
        String lang = PreferenceUtil.getInstance().getCurrentAppLanguage();
        // Only a non-empty stored language triggers locale wrapping; a null or empty value keeps
        // the plain context.
        if (lang != null && lang.length() > 0) {
            CharSequence sc = lang.subSequence(0, lang.length() - 1);
            Locale mLocale = new Locale(sc.toString());
            super.attachBaseContext(LocaleHelper.onAttach(mContext));
        } else {
            super.attachBaseContext(mContext);
        }
    }
}
