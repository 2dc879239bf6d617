/*
 * Builds a paged list of articles from a search feed and mixes in items from two other RSS feeds.
 * init clears state, then starts FeedLoadTask, which fills the shared extraArticles pool from the
 * blog and InfoMoney feeds and shuffles it. It also starts SearchTask, which parses one page of
 * search results, appends them to articles and moves up to three pool items after them. SearchTask
 * reads extraArticles, so it depends on FeedLoadTask having run first. When its background work
 * ends, SearchTask creates the adapter or hands the grown list to the existing one.
 */
package br.com.lanvato.views.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.widget.AdapterView;
import android.widget.Toast;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.ArticleAdapter;
import br.com.lanvato.models.FeedItem;
import br.com.lanvato.models.RssItem;
import app.util2.AnalyticsTracker;
import br.com.lanvato.utils.FeedUrls;
import br.com.lanvato.utils.RssParser;

import java.io.FileNotFoundException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PesquisarArtigoActivity extends ToolbarActivity
{
	/**
	 * Created on the first page with results and reused afterwards, so later pages only swap its
	 * items.
	 */
	private ArticleAdapter adapter;
	/**
	 * Grows across pages; null means the next SearchTask starts a new list.
	 */
	private List<FeedItem> articles;
	/**
	 * Pool of blog and InfoMoney items, rebuilt by each FeedLoadTask and drained three at a time
	 * by SearchTask.
	 */
	private List<FeedItem> extraArticles;

	private void loadBlogFeed(final String filter) {
		try {
			URL url = new URL(FeedUrls.blogFeedUrl);
			ArrayList<RssItem> posts = RssParser.parse(url, null).getRssItems();
			for (RssItem post : posts) {
				FeedItem item = new FeedItem();
				item.setTag(FeedUrls.blogTag);
				item.setColor(R.color.color_exame);
				int first = post.getDescription().indexOf("<p>");
				int end = post.getDescription().indexOf("</p>");
				// The description is the first paragraph's content: first + 3 skips "<p>", so
				// "<p>Alta do dia</p>" gives "Alta do dia".
				item.setDescricao(post.getDescription().substring(first + 3,end).replace("&#8230;", "..."));
				item.setLink(post.getLink());
				item.setTitulo(post.getTitle());

				// the image URL sits in the first paragraph, between "src='" and the closing quote
				first = post.getDescription().indexOf("<p><img src='");
				end = post.getDescription().indexOf("></p>");

				// 13 is the length of "<p><img src='", and end - 1 drops the quote before "></p>",
				// leaving only the URL.
				item.setImage(post.getDescription().substring(first+13,end-1).replace("&#8230;", "..."));
				// A null or empty filter keeps every blog item; otherwise matching is a
				// case-sensitive substring test on description, title or link.
				if(filter != null && !filter.isEmpty()){
					if(item.getDescricao().contains(filter) || item.getTitulo().contains(filter) || item.getLink().contains(filter)){
						extraArticles.add(item);
					}
				}
				else {
					extraArticles.add(item);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadInfoMoneyFeed(final String filter) {
		try {
			URL url = new URL(FeedUrls.infoMoneyFeedUrl);
			ArrayList<RssItem> posts = RssParser.parse(url, "utf8").getRssItems();
			// Number of items already in the pool from the blog feed, used as the cap below.
			int beforeSize = this.extraArticles.size();
			for (RssItem post : posts) {
				FeedItem item = new FeedItem();
				item.setTag(FeedUrls.infoMoneyTag);
				item.setColor(R.color.grey_infomoney);
				item.setDescricao(Html.fromHtml(post.getDescription()).toString());
				item.setLink(post.getLink());
				item.setTitulo(post.getTitle());
				// Unlike the blog feed, an empty filter takes this branch, and since every string
				// contains "" it keeps all items with no cap.
				if(filter != null){
					if(item.getDescricao().contains(filter) || item.getTitulo().contains(filter) || item.getLink().contains(filter)){
						this.extraArticles.add(item);
					}
				}
				// without a filter, add no more of these than the items loaded before them
				else if (beforeSize > this.extraArticles.size() - beforeSize) {
					// Example: with 10 blog items the check holds until 10 InfoMoney items were
					// added, so at most 10 join; with 0 blog items the first check fails and none
					// join.
					this.extraArticles.add(item);
				}
				else {
					break;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears results and adapter and returns to page 1, so the next SearchTask builds a fresh list
	 * and a new adapter.
	 */
	private void resetState(){
		this.adapter = null;
		this.articles = null;
		setCurrentPage(1);
	}
	
	@Override
	protected void init() {
		AnalyticsTracker.getInstance().trackActivity(this);
		showLoading();
		resetState();
		// The same query filters the other feeds and drives the search request.
		new FeedLoadTask(getQuery()).execute();
		search(getQuery());
	}

	@Override
	protected void onItemClick(AdapterView adapterView, int i) {
		// Opens the tapped article's link in ArtigoWebviewAtividade, passed under the "link"
		// extra.
		FeedItem item = (FeedItem) adapterView.getItemAtPosition(i);
		Intent intent = new Intent(this, ArtigoWebviewAtividade.class);
		intent.putExtra("link", item.getLink());
		startActivity(intent);
	}
	
	@Override
	protected void search(String query) {
		// Each call fetches the page given by getCurrentPage and appends to articles rather than
		// replacing them.
		new SearchTask(query).execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(getString(R.string.artigos));
	}

	private class FeedLoadTask extends AsyncTask<Object, Object, Object>
	{
		private String query;

		public FeedLoadTask(String q){
			this.query = q;
		}

		@Override
		protected Object doInBackground(Object... params)
		{
			// A new pool replaces any items left from a previous load.
			extraArticles = new ArrayList<FeedItem>();
			loadBlogFeed(this.query);
			loadInfoMoneyFeed(this.query);
			// Shuffling interleaves blog and InfoMoney items, so the three-item batches SearchTask
			// takes can mix both sources.
			Collections.shuffle(extraArticles);

			return null;
		}

		@Override
		protected void onPostExecute(Object o)
		{
			super.onPostExecute(o);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
	}
	
	
	private class SearchTask extends AsyncTask<Object, Object, Object>
	{
		private String query;
		private boolean noResults;

		public SearchTask(String q)
		{
			this.query = q;
		}

		@Override
		protected Object doInBackground(Object... params)
		{
			try
			{
				// With a query the request sorts by relevance, e.g. "taxa selic" on page 2 gives
				// "?orderby=relevance&s=taxa%20selic&paged=2"; without one only the page is sent.
				ArrayList<RssItem> posts = RssParser.parse(query != null ?  new URL(FeedUrls.searchFeedUrl + "?orderby=relevance&s=" + Uri.encode(query) +"&paged="+getCurrentPage()) : new URL(FeedUrls.searchFeedUrl+"?paged="+getCurrentPage()), null).getRssItems();
				if (articles == null) {
					articles = new ArrayList<FeedItem>();
				}
				// An empty page sets the flag for the toast but still goes on to add pool items.
				if (posts.size() == 0)
				{
					noResults = true;
				}
				else
				{
					for (RssItem post : posts)
					{
						FeedItem item = new FeedItem();
						item.setTag(FeedUrls.searchTag);
						item.setColor(R.color.azul700);
						int first = post.getDescription().indexOf("<p>");
						int end = post.getDescription().indexOf("</p>");
						item.setDescricao(post.getDescription().substring(first + 3,end).replace("&#8230;", "..."));
						item.setLink(post.getLink());
						item.setTitulo(post.getTitle());
						// The greedy leading .* plus the overwrite inside the loop leave the src
						// of the last matching img tag; with no match no image is set.
						Pattern p = Pattern.compile(".*<img[^>]*src=\"([^\"]*)", Pattern.CASE_INSENSITIVE);
						Matcher m = p.matcher(post.getDescription());
						while(m.find()){
							item.setImage(m.group(1));
						}
						articles.add(item);
					}
				}
				// mix up to three items from the other feeds into the results
				for(int i = 0; i< 3; i++) {
					if (!extraArticles.isEmpty()) {
						articles.add(extraArticles.get(0));
						extraArticles.remove(0);
					}
				}

			}
			catch (FileNotFoundException fn)
			{
				// On a FileNotFoundException pool items are still added so the list can grow; any
				// other exception below leaves articles as it was.
				fn.printStackTrace();
				if (articles == null) {
					articles = new ArrayList<FeedItem>();
				}
				for(int i = 0; i< 3; i++) {
					if (!extraArticles.isEmpty()) {
						articles.add(extraArticles.get(0));
						extraArticles.remove(0);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object o)
		{
			super.onPostExecute(o);

			// Runs on the UI thread; a null or empty list leaves the view unchanged.
			if (articles != null && articles.size() > 0)
			{
				if (adapter == null)
				{
					adapter = new ArticleAdapter(PesquisarArtigoActivity.this, R.layout.card_post_blog, articles);
					getListView().setAdapter(adapter);
				}
				else
				{
					adapter.setItems(articles);
					adapter.notifyDataSetChanged();
				}
			}

			hideLoading();
			
			// The toast appears only when the search page came back empty.
			if (noResults == true)
				Toast.makeText(PesquisarArtigoActivity.this, R.string.sem_resultados_pesquisa, Toast.LENGTH_LONG).show();
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
	}
	
}
