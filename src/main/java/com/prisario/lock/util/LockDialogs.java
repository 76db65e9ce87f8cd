/*
 * Builds the app's dialogs, popup menus and overlay window parameters. Most dialogs start from
 * createThemedDialog, then either set text and buttons or inflate a custom layout whose buttons
 * are wired here, and show through ContentDialog. The re-lock menus translate between list
 * positions and the seconds kept in LockManager and the save_custom_times setting. Choosing the
 * custom-time row in showLockTypeMenu chains into showRelockTimeMenu. Every setting read or
 * written here goes through AppSettings.
 */
package com.prisario.lock.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.lock.activity.ALPasswordActivity;
import com.prisario.lock.manager.HideNotificationHelper;
import com.prisario.lock.manager.LockOverlayManager;
import com.prisario.lock.manager.LockManager;
import com.prisario.lock.dialog.ReLockSettingsDialog;
import com.prisario.lock.model.AppItem;
import com.prisario.view.button.SwitchButton;
import com.util.library.MarketUtils;
import com.lb.library.dialog.BaseDialog;
import com.lb.library.dialog.ContentDialog;
import com.lb.library.dialog.ContentDialog.ContentParams;
import com.lb.library.dialog.MessageDialog2;

import java.util.ArrayList;
import java.util.List;

import tool.app.safe.applocker.R;

/**
 * Dialog and popup builders.
 */
public class LockDialogs {

	/**
	 * Shared styling for ContentDialog: the day popup background and the theme color on the first
	 * and third buttons. Callers fill in the content and listeners.
	 */
	public static ContentParams createThemedDialog(Context context) {
		ContentParams params = ContentParams.create(context);
		params.background = AppCompatResources.getDrawable(context, R.drawable.popup_window_bg_day);
		params.firstButtonTextColor = context.getResources().getColor(R.color.theme_color);
		params.thirdButtonTextColor = context.getResources().getColor(R.color.theme_color);
		return params;
	}

	public static WindowManager.LayoutParams createOverlayLayoutParams() {
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		// FLAG_NOT_TOUCH_MODAL passes touches outside the window to the windows behind it, while
		// FLAG_WATCH_OUTSIDE_TOUCH still delivers an outside event to this window.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
				| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
		layoutParams.x = 0;
		layoutParams.y = 0;
		// API 26 and later use TYPE_APPLICATION_OVERLAY, the overlay type apps may add from that
		// level; older versions use TYPE_PHONE.
		if (Build.VERSION.SDK_INT >= 26) {
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		layoutParams.width = -1;
		layoutParams.height = -1;
		layoutParams.screenOrientation = 1;
		layoutParams.gravity = 8388659;
		// layoutInDisplayCutoutMode exists only from API 28, so it is set behind this check.
		if (Build.VERSION.SDK_INT >= 28) {
			layoutParams.layoutInDisplayCutoutMode = 1;
		}
		layoutParams.format = 1;
		return layoutParams;
	}

	public static void showUpdateDialog(final Context context) {
		ContentParams params = createThemedDialog(context);
		// Neither back nor an outside tap closes this dialog, so the user must pick cancel or
		// update.
		params.cancelOnTouchOutside = false;
		params.cancelable = false;
		params.title = context.getString(R.string.update);
		params.message = context.getString(R.string.app_update_to_use_the_wallpaper);
		params.firstButtonText = context.getString(R.string.cancel);
		params.thirdButtonText = context.getString(R.string.update_now);
		params.thirdButtonListener = (dialog, which) -> {
			dialog.dismiss();
			// Dismisses first, then opens the store listing built from this app's own package
			// name.
			MarketUtils.openMarket(context, MarketUtils.getMarketLink(context.getPackageName()));
		};
		params.firstButtonListener = (dialog, which) -> dialog.dismiss();
		new ContentDialog(context, params).show();
	}

	@SuppressLint("InflateParams")
	public static void showCustomTimeDialog(final Activity activity) {
		List<String> list = new ArrayList<>();
		// Five rows in a fixed order: 30 s, then 1, 3, 5 and 10 min. Each position indexes the
		// seconds 30, 60, 180, 300 and 600 used below.
		list.add(String.format(activity.getResources().getString(R.string.dialog_custom_second), 30));
		list.add(String.format(activity.getResources().getString(R.string.dialog_custom_minutes), 1));
		list.add(String.format(activity.getResources().getString(R.string.dialog_custom_minutes), 3));
		list.add(String.format(activity.getResources().getString(R.string.dialog_custom_minutes), 5));
		list.add(String.format(activity.getResources().getString(R.string.dialog_custom_minutes), 10));
		MessageDialog2.MessageParams messageParams = MessageDialog2.MessageParams.createList(activity, list);
		messageParams.background = AppCompatResources.getDrawable(activity, R.drawable.popup_window_bg_day);
		messageParams.accentColor = activity.getResources().getColor(R.color.theme_color);
		messageParams.iconSide = 1;
		messageParams.itemIconRes = R.drawable.setting_radio_selector;
		messageParams.message = activity.getResources().getString(R.string.dialog_custom_time);
		int saveTimes = AppSettings.getInstance().getInt("save_custom_times", 30);
		// Maps the saved seconds to a position; for example, 180 gives index 2. A value outside
		// the five leaves selectedIndex at whatever MessageParams starts with.
		if (saveTimes != 30) {
			if (saveTimes != 60) {
				if (saveTimes != 180) {
					if (saveTimes != 300) {
						if (saveTimes == 600) {
							messageParams.selectedIndex = 4;
						}
					} else {
						messageParams.selectedIndex = 3;
					}
				} else {
					messageParams.selectedIndex = 2;
				}
			} else {
				messageParams.selectedIndex = 1;
			}
		} else {
			messageParams.selectedIndex = 0;
		}
		// Positions 0 to 4 set the matching seconds. Any other position changes nothing, but the
		// current value is still saved and the dialogs still close.
		messageParams.itemClickListener = (parent, view, position, id) -> {
			switch (position) {
				case 0:
					LockManager.getInstance().setCustomTime(30);
					break;
				case 1:
					LockManager.getInstance().setCustomTime(60);
					break;
				case 2:
					LockManager.getInstance().setCustomTime(180);
					break;
				case 3:
					LockManager.getInstance().setCustomTime(300);
					break;
				case 4:
					LockManager.getInstance().setCustomTime(600);
					break;
				default:
					break;
			}
			// Saves the value LockManager reports after the update, so the setting mirrors the
			// manager, then closes every open dialog.
			AppSettings.getInstance().putInt("save_custom_times", LockManager.getInstance().getCustomTime());
			BaseDialog.dismissAll();
		};
		MessageDialog2.showDialog(activity, messageParams);
	}

	@SuppressLint("InflateParams")
	public static void showDeleteImageDialog(final Activity context, View.OnClickListener onClickListener) {
		ContentParams builder = createThemedDialog(context);
		builder.customView = LayoutInflater.from(context).inflate(R.layout.dialog_delete_image, null);
		// Cancel closes all open dialogs. Confirm runs only the caller's listener, so that
		// listener must close the dialog itself if it should go away.
		builder.customView.findViewById(R.id.cancel).setOnClickListener(v -> BaseDialog.dismissAll());
		builder.customView.findViewById(R.id.confirm).setOnClickListener(onClickListener);
		ContentDialog.showDialog(context, builder);
	}

	@SuppressLint("InflateParams")
	public static void showNewAppAlertDialog(Activity activity, SwitchButton switchButton) {
		ContentParams builder = createThemedDialog(activity);
		builder.customView = LayoutInflater.from(activity).inflate(R.layout.dialog_new_app_alter_remind, null);
		builder.customView.findViewById(R.id.dialog_sure_bt).setOnClickListener(v -> {
			// Confirming checks the switch, stores save_new_app_lock as true and closes all
			// dialogs. Only this button is wired here, so any other way out leaves the switch and
			// the setting unchanged.
			switchButton.setChecked(true, true);
			AppSettings.getInstance().putBoolean("save_new_app_lock", true);
			BaseDialog.dismissAll();
		});
		ContentDialog.showDialog(activity, builder);
	}

	public static void showRelockTimeMenu(final Context context, View tvLockType) {
		List<String> list = new ArrayList<>();
		list.add(String.format(context.getResources().getString(R.string.dialog_custom_second), 30));
		list.add(String.format(context.getResources().getString(R.string.dialog_custom_minutes), 1));
		list.add(String.format(context.getResources().getString(R.string.dialog_custom_minutes), 3));
		list.add(String.format(context.getResources().getString(R.string.dialog_custom_minutes), 5));
		list.add(String.format(context.getResources().getString(R.string.dialog_custom_minutes), 10));
		ReLockSettingsDialog reLockSettingsDialog = new ReLockSettingsDialog(context, list);
		reLockSettingsDialog.setSelectionProvider(() -> {
			// Uses the same seconds-to-row mapping as the custom time dialog, but an unknown saved
			// value selects row 0 (30 s) instead of leaving the default.
			int saveTimes = AppSettings.getInstance().getInt("save_custom_times", 30);
			if (saveTimes != 30) {
				if (saveTimes != 60) {
					if (saveTimes != 180) {
						if (saveTimes != 300) {
							return saveTimes == 600 ? 4 : 0;
						} else {
							return 3;
						}
					} else {
						return 2;
					}
				} else {
					return 1;
				}
			} else {
				return 0;
			}
		});
		reLockSettingsDialog.setOnItemSelectedListener(i -> {
			switch (i) {
				case 0:
					LockManager.getInstance().setCustomTime(30);
					break;
				case 1:
					LockManager.getInstance().setCustomTime(60);
					break;
				case 2:
					LockManager.getInstance().setCustomTime(180);
					break;
				case 3:
					LockManager.getInstance().setCustomTime(300);
					break;
				case 4:
					LockManager.getInstance().setCustomTime(600);
					break;
				default:
					break;
			}
			// Unlike the dialog version, this shows a saved toast and dismisses nothing; the
			// stored value is again whatever LockManager reports.
			LockOverlayManager.getInstance().showToast(R.string.saved_successfully);
			AppSettings.getInstance().putInt("save_custom_times", LockManager.getInstance().getCustomTime());
		});
		reLockSettingsDialog.show(tvLockType);
	}

	public static void showLockTypeMenu(final Context context, View tvLockType) {
		List<String> list = new ArrayList<>();
		list.add(context.getResources().getString(R.string.setting_re_lock_after));
		list.add(context.getResources().getString(R.string.setting_re_lock_after_screen));
		list.add(context.getResources().getString(R.string.setting_custom_time));
		ReLockSettingsDialog reLockSettingsDialog = new ReLockSettingsDialog(context, list);
		reLockSettingsDialog.setSelectionProvider(() -> {
			// save_lock_type values 1 and 2 select their own rows; 0 and any other value select
			// row 0.
			int saveLockType = AppSettings.getInstance().getInt("save_lock_type", 0);
			if (saveLockType != 1) {
				if (saveLockType != 2) {
					return 0;
				}
				return 2;
			}
			return 1;
		});
		reLockSettingsDialog.setOnItemSelectedListener(i -> {
			switch (i) {
				// Each row stores the type in AppSettings and applies it to LockManager so both
				// agree.
				case 0:
					AppSettings.getInstance().putInt("save_lock_type", 0);
					LockManager.getInstance().setLockType(0);
					break;
				case 1:
					AppSettings.getInstance().putInt("save_lock_type", 1);
					LockManager.getInstance().setLockType(1);
					break;
				case 2:
					// The custom time menu follows instead of the saved toast
					AppSettings.getInstance().putInt("save_lock_type", 2);
					LockManager.getInstance().setLockType(2);
					showRelockTimeMenu(context, tvLockType);
					return;
				default:
					// Unknown rows return without a toast or any change.
					return;
			}
			// Reached only for rows 0 and 1.
			LockOverlayManager.getInstance().showToast(R.string.saved_successfully);
		});
		reLockSettingsDialog.show(tvLockType);
	}

	@SuppressLint("InflateParams")
	public static void showSecurityQuestionDialog(final Activity activity) {
		// The dialog appears only while no question is saved; once one is set, the method does
		// nothing.
		String question = AppSettings.getInstance().getString("save_secret_question", "");
		if (TextUtils.isEmpty(question)) {
			ContentParams builder = createThemedDialog(activity);
			builder.customView = LayoutInflater.from(activity).inflate(R.layout.dialog_set_security_question, null);
			builder.customView.findViewById(R.id.confirm).setOnClickListener(v -> {
				// Opens the password screen with the setting_secret_guard argument before closing
				// the dialogs.
				ALPasswordActivity.start(activity, "setting_secret_guard");
				BaseDialog.dismissAll();
			});
			builder.customView.findViewById(R.id.cancel).setOnClickListener(v -> BaseDialog.dismissAll());
			ContentDialog.showDialog(activity, builder);
		}
	}

	@SuppressLint("InflateParams")
	public static void showAccessPermissionDialog(final Activity activity, boolean close,
			HideNotificationHelper lockManager) {
		ContentParams contentParams = createThemedDialog(activity);
		contentParams.customView = LayoutInflater.from(activity).inflate(R.layout.dialog_new_app_alter_remind, null);
		TextView dialog_uninstall_title = contentParams.customView.findViewById(R.id.dialog_uninstall_title);
		// close picks every text and the action. True shows the close title and content, an OK
		// button and closeHideNotification. False shows the permission request with the app name
		// in the content, a set-now button and openHideNotification.
		dialog_uninstall_title.setText(activity.getResources().getString(close ? R.string.dialog_uninstall_close_title : R.string.get_app_message_permission));
		TextView dialog_uninstall_content = contentParams.customView.findViewById(R.id.dialog_uninstall_content);
		String appName = activity.getResources().getString(R.string.app_locker_name);
		dialog_uninstall_content.setText(close ? activity.getResources().getString(R.string.dialog_uninstall_close_content) : String.format(activity.getResources().getString(R.string.dialog_uninstall_open_content), appName));
		TextView dialog_sure_bt = contentParams.customView.findViewById(R.id.dialog_sure_bt);
		dialog_sure_bt.setText(activity.getResources().getString(close ? R.string.ok : R.string.set_now));
		dialog_sure_bt.setOnClickListener(view -> {
			if (close) {
				lockManager.closeHideNotification();
			} else {
				lockManager.openHideNotification(activity);
			}
			// Dismisses only the dialog built from contentParams, rather than every open dialog.
			BaseDialog.dismissForParams(activity, contentParams);
		});
		ContentDialog.showDialog(activity, contentParams);
	}

	@SuppressLint("InflateParams")
	public static void showConfirmUnlockDialog(final Activity activity, AppItem lockItem,
			View.OnClickListener onClickListener) {
		ContentParams builder = createThemedDialog(activity);
		builder.customView = LayoutInflater.from(activity).inflate(R.layout.dialog_confirm_to_unlock, null);
		((AppCompatImageView) builder.customView.findViewById(R.id.icon))
				.setImageDrawable(lockItem.getIcon());
		((TextView) builder.customView.findViewById(R.id.title)).setText(lockItem.getLabel());
		// Shows the item's icon and label above the buttons. Cancel closes all dialogs, and
		// confirm runs the caller's listener unchanged, as in showDeleteImageDialog.
		builder.customView.findViewById(R.id.cancel).setOnClickListener(v -> BaseDialog.dismissAll());
		builder.customView.findViewById(R.id.confirm).setOnClickListener(onClickListener);
		ContentDialog.showDialog(activity, builder);
	}
}
