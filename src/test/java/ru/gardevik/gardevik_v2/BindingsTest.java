/*
 * Looks up every view binding class by listing the source files in the databinding directory, then
 * calls each class's static inflate(LayoutInflater, ViewGroup, boolean) by reflection. It counts
 * the bindings that give a root view. Exceptions thrown inside inflate are collected, and they
 * become the assertion message when the count is not 34.
 */
package ru.gardevik.gardevik_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.viewbinding.ViewBinding;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each class in databinding/ inflates and binds the layout it names. */
@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    @Test
    public void everyBindingBindsItsLayout() throws Exception {
        // The theme wrapper gives the inflater the theme attributes the layouts can refer to.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.DarkTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // A relative path, so the test has to run from the module root for dir.list() to find the
        // sources.
        File dir = new File("src/main/java/ru/gardevik/gardevik_v2/databinding");
        List<String> failed = new ArrayList<>();
        int bound = 0;
        for (String file : dir.list()) {
            // For example "ActivityExportImportBinding.java" gives
            // ru.gardevik.gardevik_v2.databinding.ActivityExportImportBinding.
            String name = "ru.gardevik.gardevik_v2.databinding." + file.replace(".java", "");
            try {
                ViewBinding binding = (ViewBinding) Class.forName(name)
                        .getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                        .invoke(null, inflater, null, false);
                assertNotNull(binding.getRoot());
                bound++;
            } catch (InvocationTargetException e) {
                failed.add(name + ": " + e.getCause());
            }
        }
        // 34 is the number of binding classes expected to inflate.
        assertEquals(String.join("\n", failed), 34, bound);
    }
}
