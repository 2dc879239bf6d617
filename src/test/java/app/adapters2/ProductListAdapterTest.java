package app.adapters2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assume.assumeTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.billing.PremiumProduct;
import app.binding.ItemOptionBinding;
import br.com.galdator.controller.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The subscription screens' product list: a row inflated through DataBindingUtil's mapper, bound and clicked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProductListAdapterTest {

    @Test
    public void plainProductRowShowsItsPriceAndHandsTheProductToTheListenerOnClick() {
        // DataBindingUtil needs the app's mapper, which joins the build with the subscription screens.
        assumeTrue(built("androidx.databinding.DataBinderMapperImpl"));
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        List<PremiumProduct> clicked = new ArrayList<>();
        ProductListAdapter adapter = new ProductListAdapter(clicked::add, false);
        PremiumProduct product = new PremiumProduct();
        product.setProductId("premium_monthly");
        product.setPrice("R$ 9,90");
        adapter.submitList(Collections.singletonList(product));

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);

        ItemOptionBinding binding = ((ProductListAdapter.PlainProductViewHolder) holder).getBinding();
        assertEquals("R$ 9,90", binding.titleView.getText().toString());
        binding.actionButton.performClick();
        assertEquals(1, clicked.size());
        assertSame(product, clicked.get(0));
    }

    private static boolean built(String name) {
        try {
            Class.forName(name, false, ProductListAdapterTest.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
