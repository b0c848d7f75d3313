/*
 * Binds a screen's annotated fields and click methods, by reflection, to the views found under a
 * root view. Each class is scanned from the target's own class up its superclass chain, stopping
 * before the given base class, so members declared in the base itself are skipped.
 */
package com.lanlevan.quanjingpai.application.annotation;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Fills the {@link BindView} fields and wires the {@link BindClick} methods of a screen from the
 * views under a root, walking the screen's classes from its own up to the base class.
 */
public final class ViewInjector {

    private ViewInjector() {
    }

    public static void inject(final Object target, Class<?> base, View root) {
        // If base is not an ancestor of the target, the walk runs all the way up to and including
        // Object.
        for (Class<?> cls = target.getClass(); cls != null && cls != base; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                BindView bind = field.getAnnotation(BindView.class);
                if (bind == null) {
                    continue;
                }
                // value takes precedence over id when both are set. A view that is not found
                // leaves the field null rather than failing.
                View view = root.findViewById(bind.value() != 0 ? bind.value() : bind.id());
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            for (final Method method : cls.getDeclaredMethods()) {
                BindClick bind = method.getAnnotation(BindClick.class);
                // A method without the annotation, or whose view is not found, gets no listener
                // and is skipped silently.
                View view = bind == null ? null : root.findViewById(bind.value() != 0 ? bind.value() : bind.id());
                if (view == null) {
                    continue;
                }
                method.setAccessible(true);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Methods with no parameters are called with no arguments; any other
                            // method is handed the clicked view as its single argument.
                            if (method.getParameterTypes().length == 0) {
                                method.invoke(target);
                            } else {
                                method.invoke(target, v);
                            }
                        } catch (InvocationTargetException e) {
                            // Rethrows what the method itself threw, unwrapped from the reflection
                            // wrapper.
                            throw new IllegalStateException(e.getCause());
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                });
            }
        }
    }
}
