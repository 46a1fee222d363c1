// Stand-in for xUtils' ViewUtils (not served by any registry): injects @ViewInject fields and @OnClick methods.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	/**
	 * Scans the declared members of the activity's own class (private ones too): each @ViewInject
	 * field gets findViewById(id), null when the layout has no such view; each view named by an
	 * @OnClick gets a listener calling the method with the clicked view.
	 */
	public static void inject(final Activity activity) {
		// Handles only an Activity's @ViewInject fields and @OnClick methods; xUtils' ViewUtils
		// also injects into views and other holders and handles @ResInject and further event
		// annotations.
		Class<?> cls = activity.getClass();
		for (Field field : cls.getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			field.setAccessible(true);
			try {
				field.set(activity, activity.findViewById(inject.value()));
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		for (final Method method : cls.getDeclaredMethods()) {
			OnClick click = method.getAnnotation(OnClick.class);
			if (click == null) {
				continue;
			}
			method.setAccessible(true);
			for (int id : click.value()) {
				View view = activity.findViewById(id);
				if (view == null) {
					continue;
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							method.invoke(activity, v);
						} catch (IllegalAccessException e) {
							throw new RuntimeException(e);
						} catch (InvocationTargetException e) {
							// Let the handler's own exception surface as it would from a plain listener.
							Throwable cause = e.getCause();
							if (cause instanceof RuntimeException) {
								throw (RuntimeException) cause;
							}
							if (cause instanceof Error) {
								throw (Error) cause;
							}
							throw new RuntimeException(cause);
						}
					}
				});
			}
		}
	}
}
