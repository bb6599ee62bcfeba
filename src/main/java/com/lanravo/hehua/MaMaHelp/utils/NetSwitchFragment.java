/*
 * Debug dialog for viewing and overriding the address strings held in Define's String fields.
 * onCreateDialog finds those fields by reflection, sorts them by value length and lists them.
 * Tapping one opens InputFragment, which writes the edited value into the field through setValue
 * and, only if that succeeds, saves it in a private preferences file. setCustomConfig copies that
 * file back into Define's fields, and clearCustomConfig empties it. The preferences file and clazz
 * are the state that the static helpers and both dialogs share.
 */
package com.lanravo.hehua.MaMaHelp.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.utils.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NetSwitchFragment extends DialogFragment {

	/**
	 * getFieldNames lists only fields whose value contains this host.
	 */
	final String HOST = "app-service.example";
	String[] URL_OPEN = { "http://open." + HOST, "http://open.beta." + HOST,
			"http://open.alpha." + HOST };
	String[] URL_MALL = { "http://mall." + HOST, "http://mall.beta." + HOST,
			"http://mall.alpha." + HOST };
	/**
	 * Target of all the reflection here, in both dialogs and the static helpers.
	 */
	static final Class<?> clazz = Define.class;

	/**
	 * Holds overrides keyed by field name, with the new value as a string.
	 */
	private static final String PREFERENCE_NAME_TEST = "NetSwitchFragment_preferences_test";
	private static final String PREFERENCE_NAME_BACKUP = "NetSwitchFragment_preferences_backup";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Fields that can't be read still appear with value "", since getFieldValues falls back to
		// it.
		List<String> fieldNames = getFieldNames(clazz);
		final ArrayList<NameValue> nameValues = new ArrayList<NameValue>();
		for (String fn : fieldNames) {
			String value = getFieldValues(clazz, fn);
			NameValue nv = new NameValue();
			nv.name = fn;
			nv.value = value;
			nameValues.add(nv);
		}
		// Shorter values come first. A 20-character value against a 25-character one gives -5, so
		// it sorts ahead. A null value compares equal to anything.
		Collections.sort(nameValues, new Comparator<NameValue>() {
			@Override
			public int compare(NameValue lhs, NameValue rhs) {
				if (lhs == null || rhs == null || lhs.value == null
						|| rhs.value == null)
					return 0;
				return lhs.value.length() - rhs.value.length();
			}
		});
		// Labels read "name:value" and keep the sorted order, so an item's position is also its
		// index in nameValues.
		String[] array = new String[nameValues.size()];
		int i = 0;
		for (NameValue nv : nameValues) {
			array[i++] = nv.name + ":" + nv.value;
		}

		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle("环境设置" + array.length)
				.setItems(array, new DialogInterface.OnClickListener() {
					// which is the tapped row, and it picks the matching entry from the sorted
					// nameValues.
					public void onClick(DialogInterface dialog, int which) {
						NetSwitchFragment.InputFragment
								.newInstance(nameValues.get(which).name,
										nameValues.get(which).value).show(
										getFragmentManager(), "input");
					}
				})
				.setPositiveButton("恢复默认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// getActivity is usable only while the fragment is added.
								if (isAdded()) {
									clearCustomConfig(getActivity());
								}
								NetSwitchFragment.this.dismiss();
							}
						})
				.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
					/**
					 * This method will be invoked when a button in the dialog
					 * is clicked.
					 * 
					 * @param dialog
					 *            The dialog that received the click.
					 * @param which
					 *            The button that was clicked (e.g.
					 *            {@link DialogInterface#BUTTON1}) or the
					 *            position of the item clicked.
					 */
					@Override
					public void onClick(DialogInterface dialog, int which) {
						NetSwitchFragment.this.dismiss();
					}
				}).create();
		return dialog;
	}

	class NameValue {
		String name;
		String value;
	}

	/**
	 * Replays every stored override into clazz. An empty file changes nothing. A key with no
	 * matching public String field makes setValue return false, and that key is skipped.
	 */
	public static void setCustomConfig(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME_TEST, Activity.MODE_PRIVATE);

		Map<String, ?> map = settings.getAll();
		if (map == null || map.isEmpty()) {
			return;
		}

		Set<String> keys = map.keySet();
		for (String k : keys) {
			// Values arrive as strings because putString is the only writer to this file.
			setValue(clazz, k, map.get(k).toString());
		}
	}

	/**
	 * Removes only the stored overrides. Fields already changed in Define keep their current
	 * values. Returns the result of commit.
	 */
	public static boolean clearCustomConfig(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME_TEST, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		return editor.commit();
	}

	/**
	 * commit writes synchronously and reports success, so callers can check the result.
	 */
	public static boolean putString(Context context, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME_TEST, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		return editor.commit();
	}

	public static String getString(Context context, String key,
			String defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME_TEST, Activity.MODE_PRIVATE);
		return settings.getString(key, defaultValue);
	}

	/**
	 * Sets a public static String field of clazz by reflection.
	 * 
	 * @return whether the field was set
	 */
	public static boolean setValue(Class<?> clazz, String fieldName,
			String value) {
		// A null class yields false without any reflection.
		boolean ret = (clazz == null) ? false : true;
		if (ret) {
			try {

				// getField finds public fields only, including inherited ones. Any other name
				// throws NoSuchFieldException, which returns false.
				Field field = clazz.getField(fieldName);
				Class<?> type = field.getType();
				ret = ret && String.class.getName().equals(type.getName());
				if (ret) {
					field.setAccessible(true);
					// A null receiver is used because the field is read as static.
					field.set(null, value);
				}
			} catch (NoSuchFieldException e) {
				ret = false;
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				ret = false;
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				ret = false;
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Returns "" for a null class, a missing or non-String field, or an access failure. It returns
	 * null if the field itself holds null.
	 */
	public String getFieldValues(Class<?> clazz, String fieldName) {
		String value = "";
		if (clazz == null) {
			return value;
		}
		try {
			Field field = clazz.getField(fieldName);
			Class<?> type = field.getType();

			if (String.class.getName().equals(type.getName())) {
				String v = (String) field.get(null);
				value = v;
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {

			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return value;
	}

	// Names of the String fields whose values are http addresses on HOST
	public List<String> getFieldNames(Class<?> clazz) {
		// getDeclaredFields also returns non-public fields. If reading one throws, value stays
		// null and the field is skipped.
		ArrayList<String> fieldNames = new ArrayList<String>();

		if (clazz != null) {
			Field[] fields = clazz.getDeclaredFields();
			if (fields != null && fields.length > 0) {
				for (Field field : fields) {
					if (field != null) {
						Class<?> type = field.getType();
						if (String.class.getName().equals(type.getName())) {
							String name = field.getName();
							String value = null;
							try {
								value = (String) field.get(null);
								if (value == null || value.contains(HOST) == false
										|| value.startsWith("http") == false) {
									continue;
								}
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							}

							if (value != null) {
								fieldNames.add(name);
							}

						}
					}
				}
			}
		}
		return fieldNames;
	}

	@SuppressLint("ValidFragment")
	static class InputFragment extends DialogFragment {

		final static String TITLE = "title";
		final static String VALUE = "value";

		/**
		 * setArguments stores the same Bundle object, so the strings put afterwards are still seen
		 * by onCreateDialog.
		 */
		public static InputFragment newInstance(String name, String value) {
			InputFragment frag = new InputFragment();
			Bundle args = new Bundle();
			frag.setArguments(args);
			args.putString(TITLE, name);
			args.putString(VALUE, value);
			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			String name = "";
			String value = "";
			// With no arguments, the title and the text field stay empty.
			Bundle args = getArguments();
			if (args != null) {
				name = args.getString(TITLE);
				value = args.getString(VALUE);
			}

			final String name_tmp = name;
			final EditText editText = new EditText(getActivity());
			editText.setLines(1);
			editText.setSingleLine();
			editText.setText(value);

			AlertDialog dialog = new AlertDialog.Builder(getActivity())
					.setTitle(name).setView(editText)
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							InputFragment.this.dismiss();
						}
					})
					.setPositiveButton("修改", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Without this check getActivity could be null when the button is
							// pressed.
							if (isAdded() == false) {
								return;
							}
							String name = name_tmp;
							String value = editText.getText().toString();
							// Surrounding spaces are dropped before the value is stored.
							value = value.trim();
							// The value is persisted only when the reflective write succeeded, so
							// each saved key names a field that accepted it.
							boolean ok = setValue(clazz, name, value);
							if (ok) {
								Activity activity = InputFragment.this
										.getActivity();
								putString(activity, name, value);
								Toast.makeText(activity, name + "=>" + value
										+ "    修改成功", Toast.LENGTH_LONG).show();

							}
						}
					}).create();
			return dialog;
		}
	}
}
