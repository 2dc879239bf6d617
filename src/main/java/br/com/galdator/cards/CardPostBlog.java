/*
 * Binds a blog post card: title, description, a Facebook LikeView tied to the post link, an image
 * loaded with Picasso, and custom like and share buttons. Whether the user already liked or shared
 * each post is stored as booleans in the "App" preferences, keyed by "facebook" or "share" plus
 * the post link, and these flags choose the button icons on every bind. The like button calls the
 * LikeView's private toggle through reflection, after checking both the stored flag and the
 * LikeView's own liked state. The share button opens a system chooser with a text message.
 */
package br.com.galdator.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import androidx.appcompat.widget.ShareActionProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.cardsui.objects.RecyclableCard;
import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.galdator.controller.R;
import br.com.galdator.fragments.PostBlogFragment;
import br.com.brivirix.model.PostBlog;

import com.facebook.internal.LikeButton;
import com.facebook.widget.LikeView;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class CardPostBlog extends RecyclableCard {
	PostBlog postBlog;
	Context context;
	public class ViewHolder { 
		TextView titulo;
		TextView textDescricao;
		TextView textLink;
		ImageView imagePost;
		ImageView buttonCurtir;
		ImageView buttonShare;
		LikeView likeView;
	}
	// Holds the views of the most recent binding; the click listeners read this field when tapped
	// rather than a captured local.
	ViewHolder holder;
	View myView;
	
	PostBlogFragment postBlogFragment;
	
	public CardPostBlog(PostBlog postBlog, Context context, PostBlogFragment postBlogFragment) {
		this.postBlog = postBlog;
		this.context = context;
		this.postBlogFragment = postBlogFragment;
	}
	
	@Override
	protected int getCardLayoutId() {
		return R.layout.card_post_blog;
	}

	@Override
	protected void applyTo(View convertView) {
		// myView follows the view currently being bound. The ViewHolder is cached as its tag, so the child
		// lookups run only once per view.
		if(myView != convertView){
			myView = convertView;
		}
		holder = (ViewHolder) this.myView.getTag();
        if (holder == null)  {
        	holder = new ViewHolder();
            holder.titulo = (TextView) this.myView.findViewById(R.id.titulo);
            holder.textDescricao = (TextView) convertView.findViewById(R.id.textDescricao);
            holder.imagePost =(ImageView) convertView.findViewById(R.id.imagePost);
            holder.likeView =(LikeView) convertView.findViewById(R.id.like_view);
            holder.buttonCurtir = (ImageView) convertView.findViewById(R.id.buttonCurtir);
            holder.buttonShare= (ImageView) convertView.findViewById(R.id.buttonShare);
            this.myView.setTag(holder);
        } else {
        	holder = (ViewHolder) this.myView.getTag();
        }
		
		holder.titulo.setText(this.postBlog.getTitulo());
		holder.textDescricao.setText(this.postBlog.getDescricao());
        holder.likeView.setObjectId(this.postBlog.getLink());
        
        // Mode 0 is MODE_PRIVATE; both click handlers write to this same "App" file using the same
        // key scheme.
        final SharedPreferences pref = context.getSharedPreferences("App", 0);
        boolean jaCurtiu = pref.getBoolean("facebook"+this.postBlog.getLink(), false);
        boolean jaCompartilhou = pref.getBoolean("share"+this.postBlog.getLink(), false);
        if(!jaCurtiu){
        	holder.buttonCurtir.setImageResource(R.drawable.ic_social_facebook);
       	}else{
       		holder.buttonCurtir.setImageResource(R.drawable.ic_social_facebook_selected);
       	}
        
        if(!jaCompartilhou){
        	holder.buttonShare.setImageResource(R.drawable.ic_social_compartilhar);
        }else{
        	holder.buttonShare.setImageResource(R.drawable.ic_social_compartilhar_selected);
        }
        holder.buttonCurtir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			     try {
			    	 // Reads the flag again at tap time, since an earlier tap may have set it
			    	 // after this bind.
			    	 boolean jaCurtiu = pref.getBoolean("facebook"+postBlog.getLink(), false);

			    	 if(jaCurtiu){
							((BaseAtividadeCompat)context).message(context, R.string.erro_voce_ja_curtiu);
						}else{
			    	 // The fragment may be null, and then no progress indicator is started.
			    	 if(postBlogFragment!= null){
			    		 postBlogFragment.iniciarProgress();
			    	 }
			    	 // Reads the LikeView's private state via reflection to detect an existing like
			    	 Field field = LikeView.class.getDeclaredField("likeButton");
			    	 Field field3 = LikeView.class.getDeclaredField("socialSentenceView");
			    	 field.setAccessible(true);
			    	 field3.setAccessible(true);

			    	 LikeButton likeButton = (LikeButton)field.get(holder.likeView);
			    	 TextView curti = (TextView)field3.get(holder.likeView);

			    	 Field field2 = LikeButton.class.getDeclaredField("isLiked");
			    	 field2.setAccessible(true);
			    	 // A null isLiked throws when unboxed, as does a renamed field; every such
			    	 // exception is caught and printed below, and the like is left undone.
			    	 Boolean isLiked = (Boolean)field2.get(likeButton);

			    	 // The post counts as already liked only if the button reports liked and the
			    	 // social sentence contains "You"; otherwise the private toggleLike runs and
			    	 // the flag is recorded.
			    	 if(isLiked == true && curti.getText().toString().contains("You")){
			    		 ((BaseAtividadeCompat)context).message(context, R.string.erro_voce_ja_curtiu);
			    	 }else{
						 Method method =
								 holder.likeView.getClass().getDeclaredMethod("toggleLike");
					     method.setAccessible(true);
			    		 method.invoke(holder.likeView);
			    		 
			    		 SharedPreferences.Editor editor = pref.edit();
			    		 editor.putBoolean("facebook"+postBlog.getLink(), true);
			    		 editor.commit();
			    		 holder.buttonCurtir.setImageResource(R.drawable.ic_social_facebook_selected);
			    		 PostBlogFragment.CURTIU_ARTIGO = true;
			    	 }
						}
			    } catch(Exception e) {
			    	e.printStackTrace();
			    } 
			}
		});
        
        holder.buttonShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    ShareActionProvider mShareActionProvider = 
				new ShareActionProvider(context);
			    // getDefaultIntent starts the chooser itself, so the share sheet opens during this
			    // call, and the share flag is stored once the chooser is shown, whether or not a
			    // share is completed.
			    mShareActionProvider.setShareIntent(getDefaultIntent(CardPostBlog.this.postBlog.getTitulo(),CardPostBlog.this.postBlog.getLink()));

	    		SharedPreferences.Editor editor = pref.edit();
	    		editor.putBoolean("share"+CardPostBlog.this.postBlog.getLink(), true);
	    		editor.commit();
	    		holder.buttonShare.setImageResource(R.drawable.ic_social_compartilhar_selected);
			}
		}); 

		// The image is resized to 500x200 and centre-cropped, with a transparent placeholder; an
		// OutOfMemoryError is swallowed so binding finishes instead of crashing.
		try{
			Picasso.with(context)
			.load(postBlog.getImage())
			.resize(500, 200)
			.centerCrop()
			.placeholder(br.com.galdator.controller.R.color.transparent)
			.into(holder.imagePost);
		}catch (OutOfMemoryError e) {
		}
		
	}

	// Builds a plain-text ACTION_SEND whose text is the share string, then the title, a dash and
	// the link, launches it through a chooser titled by compartilhar_com, and returns a separate
	// ACTION_SEND that has no extras.
	private Intent getDefaultIntent(String titulo,String link) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		String msg = context.getString(R.string.compartilhar_blog)+" "+titulo+" - "+link;
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
		context.startActivity(Intent.createChooser(intent,context.getString(R.string.compartilhar_com)));
		return sharingIntent;
	}

}
