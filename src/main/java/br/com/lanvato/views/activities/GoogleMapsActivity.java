/*
 * Shows on a Google map the expenses of one month and year, filtered by a situation and a capital
 * taken from the launching intent. onCreate reads the filters, loads the matching expenses, shows
 * the active filters in a banner and requests the map. onMapReady then groups the expenses by
 * their stored place, drops one marker per place with its total, and moves the camera. Tapping a
 * marker's info window opens a dialog listing that place's expenses. The my-location layer is
 * turned on at once when permission is held, otherwise after the result for request code 1.
 */
package br.com.lanvato.views.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.DetailListAdapter;
import br.com.lanvato.utils.AppConfig;
import br.com.lanvato.utils.MoneyFormatter;
import br.com.lanvato.utils.ColorUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import lanvato.app.core.dao.BannedLocationRepository;
import lanvato.app.core.dao.ExpenseService;
import lanvato.app.core.dao.impl.ExpenseServiceFactory;
import lanvato.app.core.model.ExpenseItem;
import lanvato.app.core.model.Place;
import lanvato.app.core.model.LocationGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMapsActivity extends BaseActivity implements OnMapReadyCallback,
		GoogleMap.OnInfoWindowClickListener {

	@InjectView(R.id.layoutFiltro)
	RelativeLayout layoutFiltro;
	@InjectView(R.id.textFilter)
	TextView textFilter;

	/**
	 * Null until onMapReady runs; initMap relies on that to request the map only once.
	 */
	private GoogleMap googleMap;
	private ExpenseService expenseDao;
	private BannedLocationRepository localDao;
	private List<ExpenseItem> expenses;
	private int month;
	private int year;
	private String situation;
	private String capital;

	private void requestLocationPermission() {
		ActivityCompat.requestPermissions(this,
				new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
				1);
	}

	private boolean hasLocationPermission() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Builds the banner text from the active filters. Situation "A" with capital "B" gives "A, B",
	 * and a single active filter gives just that value. With neither filter active, the banner is
	 * hidden.
	 */
	private void updateFilterText() {

		String text = null;

		if (situation != null && !situation.equals(getString(R.string.todos))) {
			layoutFiltro.setVisibility(View.VISIBLE);
			text = situation;
			textFilter.setText(text);
		}

		if (capital != null && !capital.equals(getString(R.string.todos))) {
			layoutFiltro.setVisibility(View.VISIBLE);

			if (text == null) {
				text = capital;
			} else {
				text += ", " + capital;
			}

			textFilter.setText(text);
		}

		if (text == null) {
			layoutFiltro.setVisibility(View.GONE);
		}

	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_googlemaps;
	}

	public void initMap() {
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map_fragment);
		// Skips the request when the map is already held or the fragment is not in the layout.
		if (this.googleMap == null && mapFragment != null) {
			mapFragment.getMapAsync(this);
		}
	}

	/**
	 * Runs once the map is ready and reads expenses and localDao, so both must already be set by
	 * onCreate.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;

		this.googleMap.setOnInfoWindowClickListener(this);
		ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.carregando));
		progress.setCancelable(false);
		progress.show();

		List<LocationGroup> localList = new ArrayList<>();

		for (ExpenseItem item : expenses) {

			// Each expense's place is looked up by the expense id. An expense gets no marker when
			// it has no place, or when the place's external id is null or the literal text "null".
			Place local = localDao.findPlace(item.getId());

			if (local == null || local.getIdFoursquare() == null
					|| local.getIdFoursquare().equals("null")) {
				continue;
			}

			// An expense at a place already grouped is merged through LocationGroup.getByLocal and
			// written back at that group's index. Otherwise a new group starts holding just this
			// expense.
			if (!localList.isEmpty() && LocationGroup.contains(local, localList)) {
				LocationGroup gruposmapas = LocationGroup.getByLocal(local, item, localList);
				localList.set(localList.indexOf(gruposmapas), gruposmapas);
			} else {
				LocationGroup gruposmapas = new LocationGroup();
				gruposmapas.setLocal(local);
				gruposmapas.setList(Collections.singletonList(item));
				localList.add(gruposmapas);
			}
		}

		LatLng latLng = null;

		for (LocationGroup grouplocal : localList) {

			latLng = new LatLng(grouplocal.getLocal()
					.getLatitude(), grouplocal.getLocal()
					.getLongitude());

			MarkerOptions markerOption = new MarkerOptions().position(latLng);

			Marker marker = this.googleMap.addMarker(markerOption);

			marker.setPosition(latLng);

			String description = grouplocal.getLocal()
					.getDescricao();

			String[] subTitulo = null;

			// Only the first line of a multi-line description becomes the title, e.g.
			// "Name\nAddress" gives "Name".
			if (description.contains("\n")) {
				subTitulo = description.split("\n");
				description = subTitulo[0];
			}

			marker.setTitle(description);

			// The group rides on the marker as its tag, so onInfoWindowClick can open its details.
			marker.setTag(grouplocal);

			// The snippet is the currency symbol followed by the group's formatted value.
			marker.setSnippet(AppConfig.getCurrencySymbol() + MoneyFormatter.format(grouplocal.getValor()));

			marker.showInfoWindow();
		}

		progress.cancel();

		// Without permission, the request goes out with code 1, and onRequestPermissionsResult
		// enables the layer if it is granted.
		if (hasLocationPermission()) {
			this.googleMap.setMyLocationEnabled(true);
		} else {
			requestLocationPermission();
		}

		// With no groups, latLng stays null and the camera is not moved. Otherwise the camera
		// centers on the last group drawn, at zoom 14.
		if (latLng != null) {
			LatLng lastLatLng = latLng;
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(lastLatLng, 14);
			this.googleMap.moveCamera(cameraUpdate);
		}

	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		LocationGroup group = (LocationGroup) marker.getTag();
		showLocationDetails(group);
	}

	/**
	 * Builds a dialog with the place's first description line, the marker icon, a red color strip
	 * and the group's expenses in a list.
	 */
	public void showLocationDetails(LocationGroup group) {

		AlertDialog.Builder alertViewPagerDialog = new AlertDialog.Builder(this);

		View customView = getLayoutInflater().inflate(R.layout.detalhe_item_grafico, null);

		alertViewPagerDialog.setView(customView);

		final ListView listaExtrato = (ListView) customView.findViewById(R.id.listaExtrato);
		TextView descricao = (TextView) customView.findViewById(R.id.descricao);
		TextView tipo = (TextView) customView.findViewById(R.id.tipo);
		final ImageView icone = (ImageView) customView.findViewById(R.id.icone);

		String description = group.getLocal().getDescricao();

		String[] subTitulo;

		if (description.contains("\n")) {
			subTitulo = description.split("\n");
			description = subTitulo[0];
		}

		descricao.setText(description);

		icone.setImageResource(R.drawable.map_marker);

		// The strip's background is a bitmap made from the red color resource.
		int color = ContextCompat.getColor(this, R.color.vermelho500);
		Bitmap bitmap = ColorUtils.toBitmap(color);
		tipo.setBackgroundDrawable(new BitmapDrawable(bitmap));

		DetailListAdapter adapter = new DetailListAdapter(this, group.getList(), null);
		listaExtrato.setAdapter(adapter);

		final Dialog dialog = alertViewPagerDialog.create();

		// The animation style is set before show, so it is in place when the dialog first appears.
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.windowAnimations = R.style.DialogAnimation;

		dialog.show();

		// The item click listener is attached after show and is handed this activity, the group
		// and the dialog.
		listaExtrato.setOnItemClickListener(new hn(this, group, dialog));

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Views must be injected before updateFilterText uses layoutFiltro and textFilter.
		ButterKnife.inject(this);

		// The launching intent must carry extras. An absent mes or ano reads as 0, and an absent
		// string reads as null.
		month = getIntent().getExtras().getInt("mes");
		year = getIntent().getExtras().getInt("ano");
		situation = getIntent().getExtras().getString("situacao");
		capital = getIntent().getExtras().getString("capital");

		setTitle(R.string.localizacao_despesas);

		expenseDao = ExpenseServiceFactory.create(this);

		localDao = BannedLocationRepository.create(this);

		expenses = expenseDao.findExpenses(month, year, situation, capital, appContext.getString(R.string.todos));

		if (canTintStatusBar()) {
			Window window = getWindow();
			window.setStatusBarColor(getResources().getColor(R.color.vermelho700));
		}

		updateFilterText();

		// initMap comes last because onMapReady reads the expenses and localDao set above.
		initMap();
	}

	/**
	 * Home finishes the activity, and every item is reported as handled because the method always
	 * returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Matches the code 1 used in requestLocationPermission. The permission is rechecked before
		// the layer is enabled.
		if (requestCode == 1 && grantResults.length > 0 &&
				grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (hasLocationPermission()) {
				googleMap.setMyLocationEnabled(true);
			}
		}
	}

}
