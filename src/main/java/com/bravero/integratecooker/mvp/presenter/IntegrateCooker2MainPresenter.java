/*
 * Builds the dialogs and the popup a ModeView screen uses to control a range hood, two stove
 * burners and a left and right oven unit over MQTT. Each method inflates a layout through
 * BaseDialog or EasyPopup and reads current state from its arguments or from DatabaseHelper tasks
 * looked up by device serial. On confirmation it sends commands through MqttCmdUtils, in most
 * cases only when a value changes or a unit is running. Type 2 commands carry hood settings, type
 * 3 commands address a single burner, and sendCookerCmd selects an oven side with a boolean. Each
 * BaseDialog re-enables its anchor view when dismissed.
 */
package com.bravero.integratecooker.mvp.presenter;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.StoveHead;
import com.bravero.basecommom.entity.VentilatorTask;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.BaseDialog;
import com.bravero.basecommom.utils.L;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.view.seekbar.OnSeekChangeListener;
import com.bravero.basecommom.view.seekbar.SeekParams;
import com.bravero.basecommom.view.seekbar.TickSeekBar;
import com.bravero.integratecooker.R;
import com.bravero.integratecooker.mvp.view.ModeView;
import com.ycuwq.datepicker.temp.TempPicker;
import com.zyyoona7.popup.EasyPopup;

import java.util.List;

public class IntegrateCooker2MainPresenter extends BasePresenter<ModeView> {

    public IntegrateCooker2MainPresenter(LifecycleOwner lifecycleOwner, ModeView view) {
        super(lifecycleOwner);
        attachView(view);
    }

    /**
     * 烟机取消清洁
     */
    public void showHoodCancelCleanDialog(View anchor) {
        // The anonymous BaseDialog is not kept in a variable; all of its wiring happens in
        // bindContent.
        new BaseDialog(activity, R.layout.base_dialog_tips_layout, false) {
            @Override
            protected void bindContent(View view, Dialog dialog) {
                TextView dlContent = view.findViewById(R.id.dl_content);
                TextView dlCancel = view.findViewById(R.id.dl_cancel);
                TextView dlConfirm = view.findViewById(R.id.db_confirm);
                // Any dismissal, whether by cancel, confirm or otherwise, re-enables the view that
                // opened the dialog so it can be pressed again.
                dialog.setOnDismissListener(dialog1 -> anchor.setEnabled(true));
                dlContent.setText(R.string.txt_hood_cancel_clean);
                dlCancel.setOnClickListener(v -> dialog.dismiss());
                dlConfirm.setOnClickListener(v -> {
                    // Confirming writes hood mode 0, which is the cancel action this dialog's text
                    // asks about.
                    MqttCmdUtils.sendTypeCmd(2, new MqttData(MqttCmdId.mode_id, CmdDataType.Int, 0));
                    dialog.dismiss();
                });
            }
        };
    }

    /**
     * 弹出关闭烟机、灶具、烤箱、蒸箱的选项
     */
    public void showCookerCloseDialog(View view, DatabaseHelper dbHelper, String deviceSn) {
        // The popup dims the background to 40% and closes on an outside tap. Every close option
        // below dismisses it after sending its commands.
        EasyPopup popup = EasyPopup.create().setContentView(activity, R.layout.dialog_cooker_close_layout)
                    .setAnimationStyle(R.style.Animation_AppCompat_DropDownUp)
                    .setFocusAndOutsideEnable(true)
                    .setBackgroundDimEnable(true)
                    .setDimValue(0.4F)
                    .apply();
        TextView dlCloseHood = popup.findViewById(R.id.dl_close_hood);
        TextView dlCloseStove = popup.findViewById(R.id.dl_close_stove);
        TextView dlCloseOven = popup.findViewById(R.id.dl_close_oven);
        TextView dlCloseSteam = popup.findViewById(R.id.dl_close_steam);
        TextView dlCloseAll = popup.findViewById(R.id.dl_close_all);
        // Reads the stored VentilatorTask and switches off only the parts that are above 0 (fan,
        // light, mode). This can send up to three separate type 2 commands, or none if the hood is
        // idle.
        dlCloseHood.setOnClickListener(v -> {
            VentilatorTask task = dbHelper.getVentilatorTask(deviceSn);
            if (task.getFan_level() > 0) {
                MqttCmdUtils.sendTypeCmd(2, new MqttData(MqttCmdId.fan_id, CmdDataType.Int, 0));
            }
            if (task.getLight_brightness() > 0) {
                MqttCmdUtils.sendTypeCmd(2, new MqttData(MqttCmdId.light_id, CmdDataType.Int, 0));
            }
            if (task.getMode() > 0) {
                MqttCmdUtils.sendTypeCmd(2, new MqttData(MqttCmdId.mode_id, CmdDataType.Int, 0));
            }
            popup.dismiss();
        });
        dlCloseStove.setOnClickListener(v -> {
            // Needs at least two stove heads: list index 0 is addressed as stove_sn 1 and index 1
            // as stove_sn 2. A shorter list throws IndexOutOfBoundsException before any command is
            // sent.
            List<StoveHead> stoveHeads = dbHelper.getStoveTask(deviceSn).getStoveHeads();
            StoveHead head = stoveHeads.get(0);
            StoveHead head1 = stoveHeads.get(1);
            if (head.getStart() > 0) {
                MqttCmdUtils.sendTypeCmd(3, new MqttData(MqttCmdId.stove_sn_id, CmdDataType.Int, 1),
                                         new MqttData(MqttCmdId.start_id, CmdDataType.Int, 0));
            }
            if (head1.getStart() > 0) {
                MqttCmdUtils.sendTypeCmd(3, new MqttData(MqttCmdId.stove_sn_id, CmdDataType.Int, 2),
                                         new MqttData(MqttCmdId.start_id, CmdDataType.Int, 0));
            }
            popup.dismiss();
        });
        dlCloseOven.setOnClickListener(v -> {
            // The left unit is stored under the key deviceSn + "_left" and is addressed with
            // sendCookerCmd(true, ...). Its start value is a boolean, unlike the burners' integer
            // level.
            if (dbHelper.getOvenTask(deviceSn + "_left").getStart()) {
                MqttCmdUtils.sendCookerCmd(true, new MqttData(MqttCmdId.start_id, CmdDataType.Bool, false));
            }
            popup.dismiss();
        });
        dlCloseSteam.setOnClickListener(v -> {
            // The right unit is stored under deviceSn + "_right" and is addressed with
            // sendCookerCmd(false, ...).
            if (dbHelper.getOvenTask(deviceSn + "_right").getStart()) {
                MqttCmdUtils.sendCookerCmd(false, new MqttData(MqttCmdId.start_id, CmdDataType.Bool, false));
            }
            popup.dismiss();
        });
        // Close-all runs the hood, stove and oven checks in that order, so each running unit gets
        // its own off command. It also depends on the two-head stove list.
        dlCloseAll.setOnClickListener(v -> {
            VentilatorTask task = dbHelper.getVentilatorTask(deviceSn);
            if (task.getFan_level() > 0) {
                MqttCmdUtils.sendTypeCmd(2, new MqttData(MqttCmdId.fan_id, CmdDataType.Int, 0));
            }
            if (task.getLight_brightness() > 0) {
                MqttCmdUtils.sendTypeCmd(2, new MqttData(MqttCmdId.light_id, CmdDataType.Int, 0));
            }
            if (task.getMode() > 0) {
                MqttCmdUtils.sendTypeCmd(2, new MqttData(MqttCmdId.mode_id, CmdDataType.Int, 0));
            }
            List<StoveHead> stoveHeads = dbHelper.getStoveTask(deviceSn).getStoveHeads();
            StoveHead head = stoveHeads.get(0);
            StoveHead head1 = stoveHeads.get(1);
            if (head.getStart() > 0) {
                MqttCmdUtils.sendTypeCmd(3, new MqttData(MqttCmdId.stove_sn_id, CmdDataType.Int, 1),
                                         new MqttData(MqttCmdId.start_id, CmdDataType.Int, 0));
            }
            if (head1.getStart() > 0) {
                MqttCmdUtils.sendTypeCmd(3, new MqttData(MqttCmdId.stove_sn_id, CmdDataType.Int, 2),
                                         new MqttData(MqttCmdId.start_id, CmdDataType.Int, 0));
            }
            if (dbHelper.getOvenTask(deviceSn + "_left").getStart()) {
                MqttCmdUtils.sendCookerCmd(true, new MqttData(MqttCmdId.start_id, CmdDataType.Bool, false));
            }
            if (dbHelper.getOvenTask(deviceSn + "_right").getStart()) {
                MqttCmdUtils.sendCookerCmd(false, new MqttData(MqttCmdId.start_id, CmdDataType.Bool, false));
            }
            popup.dismiss();
        });
        // Shows the popup against the anchor view. The dismiss listener below returns the anchor's
        // rotation to 0.
        popup.showAtAnchorView(view, 1, 4, 0, 0);
        popup.setOnDismissListener(() -> view.setRotation(0.0F));
    }

    /**
     * 集成灶： 控制器上弹 灶头
     */
    public void showStoveFireDialog(View anchor, final StoveHead stove) {
        new BaseDialog(activity, R.layout.dialog_stove_fire_layout, true) {
            @Override
            protected void bindContent(View view, Dialog dialog) {
                ImageView dlClose = view.findViewById(R.id.dl_close);
                TextView dlTitleTv = view.findViewById(R.id.dl_title_tv);
                TextView dlConfirm = view.findViewById(R.id.dl_confirm);
                TickSeekBar fireBar = view.findViewById(R.id.dl_fire_seekbar);

                dlClose.setOnClickListener(v -> dialog.dismiss());
                dialog.setOnDismissListener(dialog1 -> anchor.setEnabled(true));
                // A burner's start value doubles as its fire level on a 0 to 9 bar, where 0 is the
                // value that showStoveOffDialog sends to switch a burner off.
                fireBar.setMax(9);
                fireBar.setProgress(stove.getStart());

                dlConfirm.setOnClickListener(v -> {
                    int fire = fireBar.getProgress();
                    // Sends only a changed level, addressed by the burner's own stove_sn. For
                    // example, moving start 3 to 5 sends start_id 5, while leaving it at 3 only
                    // closes the dialog.
                    if (fire != stove.getStart()) {
                        MqttCmdUtils.sendTypeCmd(3,
                                                 new MqttData(MqttCmdId.stove_sn_id, CmdDataType.Int, stove.getStove_sn()),
                                                 new MqttData(MqttCmdId.start_id, CmdDataType.Int, fire));
                    }
                    dialog.dismiss();
                });
            }
        };
    }

    /**
     * 集成灶:控制器上弹 灶头
     */
    public void showStoveOffDialog(View anchor, final StoveHead stove) {
        new BaseDialog(activity, R.layout.base_dialog_tips_layout, false) {
            @Override
            protected void bindContent(View view, Dialog dialog) {
                TextView dlContent = view.findViewById(R.id.dl_content);
                TextView dlCancel = view.findViewById(R.id.dl_cancel);
                TextView dlConfirm = view.findViewById(R.id.db_confirm);

                dialog.setOnDismissListener(dialog1 -> anchor.setEnabled(true));
                dlContent.setText(R.string.txt_is_off_stove);
                dlCancel.setOnClickListener(v -> dialog.dismiss());
                dlConfirm.setOnClickListener(v -> {
                    // A burner already at 0 gets no command, but confirming still dismisses the
                    // dialog.
                    if (stove.getStart() > 0) {
                        MqttCmdUtils.sendTypeCmd(3,
                                                 new MqttData(MqttCmdId.stove_sn_id, CmdDataType.Int, stove.getStove_sn()),
                                                 new MqttData(MqttCmdId.start_id, CmdDataType.Int, 0));
                    }
                    dialog.dismiss();
                });
            }
        };
    }

    /**
     * 设置烟机延时关机时间
     */
    public void showHookDelayDialog(View anchor, int setValue, int originalValue) {
        new BaseDialog(activity, R.layout.dialog_hook_delay_layout, true) {
            @Override
            protected void bindContent(View view, Dialog dialog) {
                ImageView dlClose = view.findViewById(R.id.dl_close);
                TempPicker dlTimer = view.findViewById(R.id.temp_picker);
                TextView dlConfirm = view.findViewById(R.id.dl_confirm);

                dlClose.setOnClickListener(v -> dialog.dismiss());
                dialog.setOnDismissListener(dialogInterface -> anchor.setEnabled(true));

                L.e("tag", "-----------mDlHookLoopview--------------->" + dlTimer);
                dlTimer.setIndicatorText(IntegrateCooker2MainPresenter.this.activity.getString(R.string.txt_hook_minute));
                // The picker is configured from the caller's setValue and starts at originalValue,
                // the hood's current delay.
                dlTimer.setValueRange(setValue, 0, 1, originalValue);
                dlConfirm.setOnClickListener(v -> {
                    int curValue = dlTimer.getCurrentData();
                    L.e("tag", "-------设置延时关机--------------->" + curValue + "--------------->" + originalValue);
                    // An unchanged value sends nothing. A changed value is converted from minutes,
                    // the picker's indicator unit, by multiplying by 60, so choosing 5 sends 300.
                    if (originalValue != curValue) {
                        MqttCmdUtils.sendTypeCmd(2, new MqttData(MqttCmdId.delay_shutdown_id, CmdDataType.Int, curValue * 60));
                    }
                    // Dismissal is posted on the confirm button 200 ms later rather than done
                    // immediately.
                    dlConfirm.postDelayed(() -> dialog.dismiss(), 200);
                });
            }
        };
    }

    /**
     * 烟机设置风力
     */
    public void showHoodFanDialog(View anchor, int maxLevel, int fan_now, int huanqi) {
        new BaseDialog(activity, R.layout.dialog_hood_fan_layout, true) {
            @Override
            protected void bindContent(View view, Dialog dialog) {
                ImageView dlClose = view.findViewById(R.id.dl_close);
                TextView dlTitleTv = view.findViewById(R.id.dl_title_tv);
                TextView dlConfrim = view.findViewById(R.id.dl_confirm);
                TickSeekBar dlFanSeekBar = view.findViewById(R.id.dl_fan_seekbar);
                LinearLayout dlHuanqi = view.findViewById(R.id.dl_huanqi);
                LinearLayout dlQuickFry = view.findViewById(R.id.dl_quick_fry);

                dlClose.setOnClickListener(v -> dialog.dismiss());
                dialog.setOnDismissListener(dialog1 -> anchor.setEnabled(true));
                // Fan levels range from 0 to maxLevel, starting at the current level fan_now.
                dlFanSeekBar.setMax(maxLevel);
                dlFanSeekBar.setProgress(fan_now);
                dlFanSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
                    @Override
                    public void onStartTrackingTouch(TickSeekBar seekBar) {
                    }

                    @Override
                    public void onSeeking(SeekParams seekParams) {
                        // Dragging keeps the two toggles consistent with the level. The huanqi
                        // toggle is cleared at 0 or at 3 and above, and quick fry is cleared below
                        // 3. For example, dragging to 2 keeps huanqi but drops quick fry.
                        int progress = seekParams.progress;
                        L.e("tag", "-------fan----progress---->" + seekParams.progress);
                        if (progress == 0 || progress >= 3) {
                            dlHuanqi.setSelected(false);
                        }
                        if (progress < 3) {
                            dlQuickFry.setSelected(false);
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(TickSeekBar seekBar) {
                    }
                });

                // The initial selection follows the device state: huanqi above 0 selects the
                // huanqi toggle, and fan level 4 selects quick fry.
                if (huanqi > 0) {
                    dlHuanqi.setSelected(true);
                }
                if (fan_now == 4) {
                    dlQuickFry.setSelected(true);
                }
                dlHuanqi.setOnClickListener(v -> {
                    int progress = dlFanSeekBar.getProgress();
                    // The huanqi toggle reacts only at levels 1 and 2; clicks at 0 or at 3 and
                    // above leave it unchanged.
                    if (progress > 0 && progress < 3) {
                        if (dlHuanqi.isSelected()) {
                            dlHuanqi.setSelected(false);
                        } else {
                            dlHuanqi.setSelected(true);
                        }
                    }
                });
                dlQuickFry.setOnClickListener(v -> {
                    //点击快炒时取消换气选中
                    dlHuanqi.setSelected(false);
                    // Quick fry jumps the bar between 4 and 0. Selecting it moves the bar to 4,
                    // deselecting moves it to 0, and the selected flag is flipped after the bar
                    // moves.
                    if (dlQuickFry.isSelected()) {
                        dlFanSeekBar.setProgress(0.f);
                    } else {
                        dlFanSeekBar.setProgress(4.0f);
                    }
                    dlQuickFry.setSelected(!dlQuickFry.isSelected());
                });
                dlConfrim.setOnClickListener(v -> {
                    int fan = dlFanSeekBar.getProgress();
                    // A selected quick fry forces fan level 4 whatever the bar shows.
                    if(dlQuickFry.isSelected()){
                        fan = 4;
                    }
                    L.e("tag", "-------fan-------->" + fan);
                    // A huanqi command is sent only when its state changes. Switching it on sends
                    // cruise with the chosen fan level, and switching it off sends cruise 0. For
                    // example, with huanqi 0 and fan_now 1, turning huanqi on at level 2 sends
                    // cruise 2 and then fan_id 2.
                    if (dlHuanqi.isSelected() && huanqi == 0) {
                        MqttCmdUtils.sendTypeCmd(2,
                                                 new MqttData(MqttCmdId.cruise, CmdDataType.Int, fan));
                    }
                    if (!dlHuanqi.isSelected() && huanqi > 0) {
                        MqttCmdUtils.sendTypeCmd(2,
                                                 new MqttData(MqttCmdId.cruise, CmdDataType.Int, 0));
                    }
                    // The fan level is sent separately, and only when it differs from fan_now.
                    if (fan != fan_now) {
                        MqttCmdUtils.sendTypeCmd(2,
                                                 new MqttData(MqttCmdId.fan_id, CmdDataType.Int, fan));
                    }
                    dialog.dismiss();
                });
            }
        };
    }

    /**
     * 烟机设置顶部加热
     */
    public void showHoodTopHeatingDialog(View anchor) {
        // Reuses the delay-timer layout and replaces its title with the top-heating text.
        new BaseDialog(activity, R.layout.dialog_hook_delay_layout, true) {
            @Override
            protected void bindContent(View view, Dialog dialog) {
                ImageView dlClose = view.findViewById(R.id.dl_close);
                TextView dlTitleTv = view.findViewById(R.id.dl_title_tv);
                TempPicker dlTimer = view.findViewById(R.id.temp_picker);
                TextView dlConfirm = view.findViewById(R.id.dl_confirm);

                dlTitleTv.setText(R.string.txt_hood_top_hot);
                dlClose.setOnClickListener(v -> dialog.dismiss());
                dialog.setOnDismissListener(dialog1 -> anchor.setEnabled(true));
                dlTimer.setIndicatorText(IntegrateCooker2MainPresenter.this.activity.getString(R.string.txt_hook_minute));
                dlTimer.setValueRange(60, 15, 15, 15);
                dlConfirm.setOnClickListener(v -> {
                    int curValue = dlTimer.getCurrentData();
                    // Unlike the delay dialog, this sends on every confirm, even when nothing
                    // changed. The minutes value is multiplied by 60 here too, so choosing 30
                    // sends 1800.
                    MqttCmdUtils.sendTypeCmd(2,
                                             new MqttData(MqttCmdId.top_heating, CmdDataType.Int, curValue * 60));
                    dlConfirm.postDelayed(() -> dialog.dismiss(), 200);
                });
            }
        };
    }
}
