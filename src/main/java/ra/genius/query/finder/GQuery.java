/*
 * Binds Android views to an object by reflection. apply stores a context, a receiver object and a
 * root view, then walks the receiver's class and each superclass. It fills fields marked FindId or
 * Find with views found under the root and wires methods marked Click or Clicks as click handlers.
 * The click methods do the same wiring by hand from a method name. Every lookup uses the state
 * stored by apply, so apply must run before view(int), find(int) or click, which otherwise fail on
 * a null root, receiver or context.
 */
package ra.genius.query.finder;

import android.content.Context;
import android.view.View;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ra.genius.query.finder.annotation.Click;
import ra.genius.query.finder.annotation.Clicks;
import ra.genius.query.finder.annotation.Find;
import ra.genius.query.finder.annotation.FindId;

public class GQuery {
    private Context _context;
    private Object _receiver;
    private View _view;

    public static GQuery create() {
        return new GQuery();
    }

    public void apply(Context context, Object receiver, View view) {
        _context = context;
        _receiver = receiver;
        _view = view;
        applyAnnotationField();
    }

    public View view(int id) {
        return view(id, _view);
    }

    public View view(int id, View view) {
        return view.findViewById(id);
    }

    public <T> T find(int id) {
        return find(id, _view);
    }

    /**
     * The cast is unchecked, so a view of the wrong type only fails with ClassCastException where
     * the caller assigns the result.
     */
    public <T> T find(int id, View view) {
        return (T) view.findViewById(id);
    }

    public void click(int... ids) {
        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            // The id's resource entry name becomes the handler name, so an id declared as
            // button_ok wires a method named button_ok taking one View.
            String handlerName = _context.getResources().getResourceEntryName(id);
            click(id, handlerName);
        }
    }

    public void click(int id, String handlerName) {
        Class clazz = _receiver.getClass();
        String name = handlerName;
        // Searches the receiver's class, then each superclass, for a declared method of that name
        // taking one View. A match is wired and clazz set to null to end the loop. Any exception,
        // including one from attachClickListener, counts as a miss and climbs, so if no class in
        // the chain succeeds nothing is attached.
        do {
            try {
                Method method = clazz.getDeclaredMethod(name, View.class);
                attachClickListener(id, method);
                clazz = null;
            } catch (Exception e) {
                System.out.println(e.getMessage() + " from " + clazz.getName());
                clazz = clazz.getSuperclass();
            }
        } while (clazz != null);
    }

    /**
     * Each annotation is tried in its own try block, so one failing field or method is logged and
     * the rest are still processed.
     */
    private void applyAnnotationField() {
        Class clazz = _receiver.getClass();
        do {
            for (Field field : clazz.getDeclaredFields()) {
                for (Annotation annotation : field.getDeclaredAnnotations()) {
                    try {
                        if (annotation instanceof FindId) {
                            int id = ((FindId) annotation).value();
                            field.setAccessible(true);
                            // A field type that cannot hold the found view makes set throw
                            // IllegalArgumentException, which is caught and logged.
                            field.set(_receiver, _view.findViewById(id));
                        } else if (annotation instanceof Find) {
                            String packageName = _context.getPackageName();
                            // The id comes from the field's own name: a field named title is bound
                            // to the id resource named title in the app's package.
                            int id = _context.getResources().getIdentifier(field.getName(), "id", packageName);
                            field.setAccessible(true);
                            field.set(_receiver, _view.findViewById(id));
                        }
                    } catch (Exception e) {
                        System.out.println(e.getMessage() + " from " + clazz.getName());
                    }
                }
            }
            // One method may be attached to several views, once for each id listed in Clicks.
            for (Method method : clazz.getDeclaredMethods()) {
                for (Annotation annotation : method.getDeclaredAnnotations()) {
                    try {
                        if (annotation instanceof Click) {
                            int id = ((Click) annotation).value();
                            attachClickListener(id, method);
                        } else if (annotation instanceof Clicks) {
                            int[] ids = ((Clicks) annotation).value();
                            for (int i = 0; i < ids.length; i++) {
                                int id = ids[i];
                                attachClickListener(id, method);
                            }
                        }
                    } catch (Exception e) {
                        System.out.println(e.getMessage() + " from " + clazz.getName());
                    }
                }
            }
            // The subclass is processed first, so if a superclass wires the same view id, its
            // later setOnClickListener replaces the subclass's listener.
            clazz = clazz.getSuperclass();
        } while (clazz != null);
    }

    /**
     * A missing view makes setOnClickListener throw NullPointerException back to the caller, which
     * catches it. The signature is checked only at click time: methods not taking exactly one View
     * are silently skipped. setAccessible allows private handlers, and exceptions from the handler
     * are printed, not propagated.
     */
    private void attachClickListener(int id, final Method method) {
        View view = _view.findViewById(id);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Class[] parameterTypes = method.getParameterTypes();
                    if (parameterTypes.length == 1 && parameterTypes[0] == View.class) {
                        method.setAccessible(true);
                        method.invoke(_receiver, v);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
