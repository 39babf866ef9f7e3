/*
 * Keeps the phone's kitchen timers in the local database and counts them down on screen.
 * loadTimers reloads the list from DatabaseHelper and restarts a one-second tick on the main
 * thread. onTick stops timers whose end time has passed, saves them, and keeps ticking only while
 * one still runs. The presenter runs the add, edit and delete dialogs against the same model and
 * reports each change through onSuccess, which reloads.
 */
package com.bravero.iktchen.fragment;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bravero.basecommom.base.BaseLazyFragment;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.TimerData;
import com.bravero.iktchen.R;
import com.bravero.iktchen.adapter.TimerAdapter;
import com.bravero.iktchen.mvp.presenter.FragmentTimerPresenter;
import com.bravero.iktchen.mvp.view.RoomView;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时: the kitchen timers kept on the phone. Add one, tap one to change its time, start or stop it
 * with its power button; in edit mode each row can be deleted.
 */
@Route(path = "/main/smart_home/FragmentTimer")
public class FragmentTimer extends BaseLazyFragment<FragmentTimerPresenter> implements RoomView {

    private final List<TimerData> timers = new ArrayList<>();
    /**
     * The handler uses the main looper so onTick can touch the adapter, and tick is one fixed
     * Runnable so removeCallbacks can find it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::onTick;
    private DatabaseHelper model;
    private TimerAdapter adapter;
    private TextView tvEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_timer;
    }

    @Override
    protected void initView() {
        titleView = findView(R.id.tv_timer_title);
        tvEdit = findView(R.id.tv_timer_edit);
        RecyclerView list = findView(R.id.rv_timer);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TimerAdapter(timers);
        adapter.addChildClickViewIds(R.id.power, R.id.delete);
        list.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        model = DatabaseHelper.getInstance(activity);
        // The presenter gets the model before any listener that opens its dialogs is set.
        presenter.setModel(model);
        findView(R.id.tv_timer_add).setOnClickListener(v -> presenter.showAddDialog());
        tvEdit.setOnClickListener(v -> {
            adapter.setEditMode(!adapter.isEditMode());
            tvEdit.setText(adapter.isEditMode() ? R.string.me_timer_done : R.string.me_timer_edit);
            adapter.notifyDataSetChanged();
        });
        adapter.setOnItemClickListener((a, v, position) -> presenter.showEditDialog(timers.get(position)));
        adapter.setOnItemChildClickListener((a, v, position) -> {
            if (v.getId() == R.id.delete) {
                presenter.showDeleteDialog(timers.get(position));
            } else {
                // power is the only other registered child, so this branch is the power button.
                toggle(timers.get(position));
            }
        });
        loadTimers();
    }

    /** A timer was added, changed or deleted. */
    @Override
    public void onSuccess(Object data) {
        loadTimers();
    }

    private void loadTimers() {
        timers.clear();
        timers.addAll(model.queryTimerData());
        adapter.notifyDataSetChanged();
        // A pending tick is dropped before a new one is posted, so reloads never leave two ticks
        // running. With no timer running, one tick still redraws and then posts nothing.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    /** Starts a stopped timer from its full time, or stops a running one. */
    private void toggle(TimerData timer) {
        timer.setIsRun(!timer.getIsRun());
        // end_time is absolute, in seconds: with now at 1000 and a time of 300 it becomes 1300.
        // Stopping sets it to 0.
        timer.setEnd_time(timer.getIsRun() ? System.currentTimeMillis() / 1000 + timer.getTime() : 0);
        model.saveTimerData(timer);
        loadTimers();
    }

    /** Each second the running timers count down; one that reaches its end stops. */
    private void onTick() {
        boolean running = false;
        long now = System.currentTimeMillis() / 1000;
        for (TimerData timer : timers) {
            // The test is <= now, so a late tick still stops a timer whose end has already passed.
            if (timer.getIsRun() && timer.getEnd_time() <= now) {
                timer.setIsRun(false);
                model.saveTimerData(timer);
            }
            running |= timer.getIsRun();
        }
        adapter.notifyDataSetChanged();
        // When nothing is running the tick stops; the next loadTimers starts it again.
        if (running) {
            handler.postDelayed(tick, 1000);
        }
    }

    @Override
    public void onDestroyView() {
        // The tick is removed here so it cannot touch the adapter after the view is gone.
        handler.removeCallbacks(tick);
        super.onDestroyView();
    }

    @Override
    public FragmentTimerPresenter createPresenter() {
        return new FragmentTimerPresenter(this, this);
    }
}
