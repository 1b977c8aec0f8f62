package butterknife;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stand-in for ButterKnife, whose generations the app mixes (no single served version holds them
 * all). inject and bind do one thing: run the target class's $$ViewInjector where one exists, else
 * bind the fields annotated @InjectView/@Bind/@BindView and the @OnClick methods by reflection.
 */
public class ButterKnife {

    /**
     * Finds views in an Activity, a View or a Dialog for a $$ViewInjector.
     */
    public static class Finder {
        /**
         * The kind of lookup comes from the source's runtime type, whereas in ButterKnife the
         * caller picks the Finder.
         */
        public View findRequiredView(Object source, int id, String who) {
            View view;
            if (source instanceof Activity) {
                view = ((Activity) source).findViewById(id);
            } else if (source instanceof Dialog) {
                view = ((Dialog) source).findViewById(id);
            } else {
                view = ((View) source).findViewById(id);
            }
            if (view == null) {
                throw new IllegalStateException("Required view with id " + id + " for " + who + " was not found.");
            }
            return view;
        }
    }

    private static final Finder FINDER = new Finder();

    public static void inject(Activity target) {
        bind(target, target);
    }

    public static void inject(Object target, View source) {
        bind(target, (Object) source);
    }

    public static void bind(Activity target) {
        bind(target, target);
    }

    public static void bind(Object target, View source) {
        bind(target, (Object) source);
    }

    /**
     * Unlike ButterKnife, which looks for a generated class for the target and then for each
     * superclass ($$ViewInjector for inject, $$ViewBinder for bind), this looks for $$ViewInjector
     * on the target class alone, for inject and bind alike. Where there is none, it binds by
     * reading the annotations through reflection, which ButterKnife does not do.
     */
    private static void bind(final Object target, Object source) {
        Class<?> type = target.getClass();
        try {
            Class<?> injector = Class.forName(type.getName() + "$$ViewInjector", true, type.getClassLoader());
            for (Method method : injector.getMethods()) {
                if (method.getName().equals("inject") && method.getParameterTypes().length == 3) {
                    method.invoke(null, FINDER, target, source);
                    return;
                }
            }
        } catch (ClassNotFoundException e) {
            // no generated injector: bind by reflection below
        } catch (Exception e) {
            throw new IllegalStateException("Unable to inject views for " + type.getName(), e);
        }
        try {
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int id = idOf(field);
                    if (id != 0) {
                        field.setAccessible(true);
                        field.set(target, FINDER.findRequiredView(source, id, "field '" + field.getName() + "'"));
                    }
                }
                for (final Method method : c.getDeclaredMethods()) {
                    OnClick onClick = method.getAnnotation(OnClick.class);
                    if (onClick == null) {
                        continue;
                    }
                    method.setAccessible(true);
                    for (int id : onClick.value()) {
                        FINDER.findRequiredView(source, id, "method '" + method.getName() + "'")
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            if (method.getParameterTypes().length == 0) {
                                                method.invoke(target);
                                            } else {
                                                method.invoke(target, view);
                                            }
                                        } catch (Exception e) {
                                            throw new IllegalStateException(e);
                                        }
                                    }
                                });
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Unable to bind views for " + type.getName(), e);
        }
    }

    private static int idOf(Field field) {
        if (field.isAnnotationPresent(InjectView.class)) {
            return field.getAnnotation(InjectView.class).value();
        }
        if (field.isAnnotationPresent(Bind.class)) {
            return field.getAnnotation(Bind.class).value();
        }
        if (field.isAnnotationPresent(BindView.class)) {
            return field.getAnnotation(BindView.class).value();
        }
        return 0;
    }
}
