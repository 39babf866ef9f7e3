/*
 * Loads the countries from a raw JSON resource. They are sorted by pinyin when the default
 * language is Chinese and by English name otherwise, and shown beside a bar with one button per
 * distinct first letter. Tapping a letter scrolls to that letter's first row through the adapter;
 * tapping a country returns it with RESULT_OK and finishes.
 */
package com.bravero.iktchen.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.iktchen.R;
import com.bravero.iktchen.adapter.PickCountryAdapter;
import com.bravero.iktchen.entity.Country;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 选择国家: the countries of res/raw/countries.json, in the order of their index letter, with a bar
 * of those letters. The chosen one goes back to the caller as the extra "country".
 */
@Route(path = "/main/smart_home/PickCountryActivity")
public class PickCountryActivity extends BaseActivity {

    /**
     * The key the chosen Country is returned under; callers read it with the same constant.
     */
    public static final String EXTRA_COUNTRY = "country";

    private RecyclerView countryList;
    private LinearLayout letterBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pick_country;
    }

    @Override
    protected void initView() {
        countryList = findViewById(R.id.rv_country);
        letterBar = findViewById(R.id.ll_letters);
    }

    @Override
    protected void initData() {
        initTitleBar();
        setTitleText(getString(R.string.pick_country));
        List<Country> countries = loadCountries();
        // The adapter shows a letter header where the first letter changes, so the list is sorted by
        // the name it shows: pinyin in Chinese, English otherwise.
        boolean chinese = Locale.getDefault().getLanguage().equals("zh");
        // Ignoring case keeps names that differ only in capitals next to each other.
        Collections.sort(countries, (a, b) -> chinese ? a.getPinyin().compareToIgnoreCase(b.getPinyin())
                : a.getEn().compareToIgnoreCase(b.getEn()));
        PickCountryAdapter adapter = new PickCountryAdapter(countries);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        countryList.setLayoutManager(layoutManager);
        countryList.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            // countries is the sorted list handed to the adapter, so the clicked position is
            // looked up in that same order.
            setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_COUNTRY, countries.get(position)));
            finish();
        });

        List<Character> initials = new ArrayList<>();
        for (Country country : countries) {
            char initial = (chinese ? country.getPinyin() : country.getEn()).charAt(0);
            // Each distinct first character is kept once: Albania, Austria and Belgium give A and
            // B. The character is taken as it stands, so a lower-case initial forms its own
            // letter.
            if (!initials.contains(initial)) {
                initials.add(initial);
            }
        }
        // Sorting by char value puts upper-case letters before lower-case ones, so the bar follows
        // character order, not the list's case-insensitive order.
        Collections.sort(initials);
        for (char initial : initials) {
            TextView letter = new TextView(this);
            letter.setText(String.valueOf(initial));
            letter.setGravity(Gravity.CENTER);
            letter.setOnClickListener(v -> {
                // A negative position means the adapter found no row for the letter, and the tap
                // does nothing.
                int position = adapter.findPositionByInitial(initial);
                if (position >= 0) {
                    // Offset 0 puts the letter's first row at the top of the list, not just
                    // somewhere in view.
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            });
            letterBar.addView(letter);
        }
    }

    private List<Country> loadCountries() {
        try (InputStream in = getResources().openRawResource(R.raw.countries)) {
            ByteArrayOutputStream json = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, so the loop stops on any result not above
            // 0 and copies only the n bytes read each time.
            for (int n; (n = in.read(buffer)) > 0; ) {
                json.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8 only after all of them are read, so a multi-byte
            // character split across two reads stays whole.
            return GsonUtils.jsonToObject(json.toString("UTF-8"), new TypeToken<List<Country>>() {}.getType());
        } catch (IOException e) {
            // A failed read is rethrown unchecked, so the screen fails instead of showing an empty
            // list.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
