package jobs;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import app.database2.TagDatabase;
import app.model.Tag;
import br.com.galdator.controller.R;
import br.com.lanvato.tags.info.TagInfoActivity;
import br.com.lanvato.tags.list.TagsActivity;
import tags.info.TagInfoMonthlyFragment;
import app.tags.ui.EditTagBottomSheet;
import android.content.DialogInterface;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.shadows.ShadowDialog;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Tags: the tags screen adds a typed tag once; the same name again is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagJobsTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppKoin.start(context);
    }

    @After
    public void tearDown() {
        AppKoin.stop();
    }

    private static void add(TagsActivity screen, String name, java.util.function.BooleanSupplier done) {
        ((EditText) screen.findViewById(R.id.tags_input)).setText(name);
        screen.findViewById(R.id.chip_add).performClick();
        AppKoin.settle(done);
    }

    @Test
    public void tagsScreenAddsATagOnce() {
        TagsActivity screen = Robolectric.buildActivity(TagsActivity.class,
                new Intent(context, TagsActivity.class)).setup().get();
        add(screen, " Viagem ", () -> TagDatabase.getInstance(context).getActive().size() > 0);
        List<Tag> tags = TagDatabase.getInstance(context).getActive();
        assertEquals(1, tags.size());
        assertEquals("viagem", tags.get(0).getNome());

        add(screen, "VIAGEM", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(1, TagDatabase.getInstance(context).getActive().size());
        assertEquals(context.getString(R.string.tag_ja_existe), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tagsAreListedRenamedAndDeleted() {
        TagsActivity screen = Robolectric.buildActivity(TagsActivity.class,
                new Intent(context, TagsActivity.class)).setup().get();
        add(screen, "viagem", () -> TagDatabase.getInstance(context).getActive().size() == 1);
        add(screen, "mercado", () -> TagDatabase.getInstance(context).getActive().size() == 2);
        RecyclerView list = screen.findViewById(R.id.recycler_tags);
        AppKoin.settle(() -> list.getChildCount() == 2);
        assertEquals(2, list.getChildCount());

        // The row's overflow menu offers "edit" and "delete"; each hands the row's tag to the screen.
        Tag viagem = TagDatabase.getInstance(context).findByName("viagem");
        screen.onTagEdit(viagem);
        AppKoin.settle(() -> editSheet(screen) != null);
        View sheet = editSheet(screen).requireView();
        ((EditText) sheet.findViewById(R.id.tag_name_input)).setText("Passeio");
        sheet.findViewById(R.id.btnActionPositive).performClick();
        AppKoin.settle(() -> TagDatabase.getInstance(context).findByName("passeio") != null);
        assertEquals(viagem.getId(), TagDatabase.getInstance(context).findByName("passeio").getId());

        screen.onTagDelete(TagDatabase.getInstance(context).findByName("mercado"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppKoin.settle(() -> TagDatabase.getInstance(context).getActive().size() == 1);
        List<Tag> left = TagDatabase.getInstance(context).getActive();
        assertEquals(1, left.size());
        assertEquals("passeio", left.get(0).getNome());
    }

    @Test
    public void aRecreatedTagScreenStillShowsItsTag() {
        Tag viagem = new Tag();
        viagem.setNome("viagem");
        TagDatabase.getInstance(context).addItem(viagem);
        Intent open = new Intent(context, TagInfoActivity.class)
                .putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", TagDatabase.getInstance(context).findByName("viagem").getId());
        TagInfoActivity screen = Robolectric.buildActivity(TagInfoActivity.class, open).setup().recreate().get();
        java.util.function.Supplier<View> empty = () -> screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TagInfoMonthlyFragment && f.getView() != null)
                .findFirst().get().requireView().findViewById(R.id.empty_state);
        AppKoin.settle(() -> ShadowToast.getTextOfLatestToast() != null || empty.get().getVisibility() == View.VISIBLE);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, empty.get().getVisibility());
    }

    private static Fragment editSheet(TagsActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof EditTagBottomSheet && f.getView() != null) return f;
        }
        return null;
    }
}
