package br.com.lanvato.utils;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.ModelLoader;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import image.firebase.FirebaseImageLoader;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Glide starts with the app's module, so an image view can load a Firebase Storage reference. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanvatoGlideModuleTest {

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void glideLoadsStorageReferencesThroughTheAppsModule() {
        StorageReference reference = FirebaseStorage.getInstance().getReference("banks/logo.png");
        List<ModelLoader<StorageReference, ?>> loaders =
                Glide.get(RuntimeEnvironment.getApplication()).getRegistry().getModelLoaders(reference);
        assertTrue(loaders.stream().anyMatch(loader -> loader instanceof FirebaseImageLoader));
    }
}
