/*
 * Binds View fields of a holder object by reflection: a field named "btnOk" gets
 * root.findViewById(R.id.btnOk). Fields that cannot be matched are skipped without throwing, so a
 * missing id or a changed layout leaves that field unchanged.
 */
package com.prirarix.spl.start.util;

import android.content.Context;
import android.view.View;

import com.prirarix.spl.start.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 按字段名绑定布局中的控件
 */
public class LayoutUtils {

	/**
	 * 将 holder 中声明的每个 View 类型字段设为 root.findViewById(R.id.字段名)。R.id 中没有同名 id
	 * 的字段、静态字段以及布局中找不到或类型不符的控件都跳过，字段保持原值。
	 * 
	 * @param context 上下文
	 * @param holder 控件字段的持有对象
	 * @param root 布局根控件
	 */
	public static void getAllElementsFromLayout(Context context, Object holder, View root) {
		if (holder == null || root == null) {
			return;
		}
		for (Field field : holder.getClass().getDeclaredFields()) {
			// Only instance fields whose declared type is View or a subclass are bound; static and
			// synthetic fields are ignored.
			if (field.isSynthetic() || Modifier.isStatic(field.getModifiers())
					|| !View.class.isAssignableFrom(field.getType())) {
				continue;
			}
			int id;
			try {
				// The id is read reflectively from the generated R.id class; if the name is
				// missing there, getField throws and the field is skipped.
				id = R.id.class.getField(field.getName()).getInt(null);
			} catch (Exception e) {
				continue;
			}
			View view = root.findViewById(id);
			// The type check prevents an IllegalArgumentException when, for example, a TextView
			// field matches an id that belongs to an ImageView.
			if (view == null || !field.getType().isInstance(view)) {
				continue;
			}
			try {
				// Needed so private fields can be written.
				field.setAccessible(true);
				field.set(holder, view);
			} catch (IllegalAccessException e) {
				// 无法写入的字段跳过
			}
		}
	}
}
