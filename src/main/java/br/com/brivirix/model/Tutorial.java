/*
 * Describes the help tutorials and tracks which ones the user has already watched. getLista builds
 * a fixed catalogue of ten video tutorials. Each tutorial is keyed by its video id in the private
 * "App" SharedPreferences file, where a missing or true flag means unwatched and false means
 * watched. getNumeroPendentes counts the unwatched ones, and visualizarTodos sets every flag to
 * false, after which that count is 0. Each of the three methods rebuilds the catalogue from
 * scratch.
 */
package br.com.brivirix.model;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.galdator.controller.R;

import java.util.ArrayList;
import java.util.List;

public class Tutorial {

    private String descricao;
    private String title;
    private int image;

    /**
     * The video id is also the SharedPreferences key for this tutorial's watched flag, so each
     * entry needs a distinct id or two tutorials would share one flag.
     */
    private String video;
    private String link;
    /**
     * These are the values for tipo. Every entry getLista creates uses VIDEO_TUTORIAL.
     */
    public static final int VIDEO_TUTORIAL = 0;
    public static final int LINK_TUTORIAL = 1;

    private int tipo;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    /**
     * Marks every catalogue tutorial as watched by storing false under its video id. numero is
     * never incremented, so the method returns 0.
     */
    public static int visualizarTodos(Context context) {
        // The file name "App" must match the one in getNumeroPendentes and getLista, or those
        // methods would read other flags.
        SharedPreferences pref = context.getSharedPreferences("App", context.MODE_PRIVATE);

        int numero = 0;
        List<Tutorial> list = getLista(context);

        for (Tutorial t : list) {

            // Each tutorial gets its own editor and commit, and commit writes to disk
            // synchronously, so ten tutorials mean ten blocking writes.
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(t.getVideo(), false);
            editor.commit();

        }

        return numero;
    }

    /**
     * Counts tutorials whose flag is still true. Because getBoolean defaults to true, a tutorial
     * never marked counts as pending. Example: with ten tutorials and three marked false, the
     * result is 7.
     */
    public static int getNumeroPendentes(Context context) {
        SharedPreferences pref = context.getSharedPreferences("App", context.MODE_PRIVATE);

        int numero = 0;
        List<Tutorial> list = getLista(context);

        for (Tutorial t : list) {

            if (pref.getBoolean(t.getVideo(), true)) {
                numero++;
            }

        }

        return numero;
    }

    // Unwatched tutorials come first, already watched ones are appended at the end
    public static List<Tutorial> getLista(Context context) {
        // list collects unwatched tutorials in catalogue order and listLidas collects the watched
        // ones, so order within each group follows the blocks below.
        List<Tutorial> list = new ArrayList<>();
        List<Tutorial> listLidas = new ArrayList<>();
        SharedPreferences pref = context.getSharedPreferences("App", context.MODE_PRIVATE);

        // Each block creates a fresh Tutorial and reuses only the variable. Reusing one object
        // would put the same instance in the lists several times, showing only the last values
        // set.
        Tutorial tutorial = new Tutorial();
        tutorial.setImage(R.drawable.video_android_comeca);
        tutorial.setTitle("Como começar a utilizar o Finora");
        tutorial.setDescricao("Nesse video vamos mostrar os conceitos básicos de contas, receitas" +
                " e despesas que você precisa saber para começar a utilizar o Finora.");
        tutorial.setTipo(tutorial.VIDEO_TUTORIAL);
        tutorial.setVideo("kMcKNOjP9RA");
        // With a default of true, a video id never written counts as unwatched and goes into list.
        if (pref.getBoolean(tutorial.getVideo(), true)) {
            list.add(tutorial);
        } else {
            listLidas.add(tutorial);
        }

        tutorial = new Tutorial();
        tutorial.setImage(R.drawable.video_android_despesas);
        tutorial.setTitle("Cadastrando sua primeira despesa");
        tutorial.setDescricao("Nesse vídeo vamos mostrar como você pode cadastrar sua primeira " +
                "despesa de forma rápida");
        tutorial.setTipo(tutorial.VIDEO_TUTORIAL);
        tutorial.setVideo("H2rSSydG_yI");

        if (pref.getBoolean(tutorial.getVideo(), true)) {
            list.add(tutorial);
        } else {
            listLidas.add(tutorial);
        }

        tutorial = new Tutorial();
        tutorial.setImage(R.drawable.video_android_tags);
        tutorial.setTitle("Como utilizar Tags");
        tutorial.setDescricao("Nesse vídeo vamos mostrar como utilizar o recurso de Tags no Finora Android.");
        tutorial.setTipo(tutorial.VIDEO_TUTORIAL);
        tutorial.setVideo("YHwvi757sFQ");

        if (pref.getBoolean(tutorial.getVideo(), true)) {
            list.add(tutorial);
        } else {
            listLidas.add(tutorial);
        }

        tutorial = new Tutorial();
        tutorial.setImage(R.drawable.video_android_modoviagem);
        tutorial.setTitle("Como utilizar o Modo Viagem");
        tutorial.setDescricao("Nesse vídeo mostra como podemos ativar e utilizar o Modo Viagem no Finora.");
        tutorial.setTipo(tutorial.VIDEO_TUTORIAL);
        tutorial.setVideo("iejuxzDBSh4");

        if (pref.getBoolean(tutorial.getVideo(), true)) {
            list.add(tutorial);
        } else {
            listLidas.add(tutorial);
        }

        tutorial = new Tutorial();
        tutorial.setImage(R.drawable.videos_android_favorita);
        tutorial.setTitle("Como criar despesas favoritas");
        tutorial.setDescricao("Nesse vídeo vamos mostrar como você pode criar despesas favoritas que " +
                "irão facilitar na criação de novas despesas");
        tutorial.setTipo(tutorial.VIDEO_TUTORIAL);
        tutorial.setVideo("bOtOzf3ziWk");

        if (pref.getBoolean(tutorial.getVideo(), true)) {
            list.add(tutorial);
        } else {
            listLidas.add(tutorial);
        }

        tutorial = new Tutorial();
        tutorial.setImage(R.drawable.video_android_sms);
        tutorial.setTitle("Como cadastrar despesas por SMS");
        tutorial.setDescricao("Nesse vídeo vamos mostrar como utilizar a funcionalidade de " +
                "leitura de SMS para cadastrar suas despesas");
        tutorial.setTipo(tutorial.VIDEO_TUTORIAL);
        tutorial.setVideo("NLLNXlazikw");

        if (pref.getBoolean(tutorial.getVideo(), true)) {
            list.add(tutorial);
        } else {
            listLidas.add(tutorial);
        }

        tutorial = new Tutorial();
        tutorial.setImage(R.drawable.video_android_multiselecao);
        tutorial.setTitle("Como deletar múltiplas despesas");
        tutorial.setDescricao("Nesse video vamos mostrar como você pode deletar múltiplas " +
                "despesas e também como você pode efetivar as despesas na tela de listagem.");
        tutorial.setTipo(tutorial.VIDEO_TUTORIAL);
        tutorial.setVideo("yfeI14TJyds");

        if (pref.getBoolean(tutorial.getVideo(), true)) {
            list.add(tutorial);
        } else {
            listLidas.add(tutorial);
        }

        tutorial = new Tutorial();
        tutorial.setImage(R.drawable.video_android_orcamentos);
        tutorial.setTitle("Como cadastrar orçamentos");
        tutorial.setDescricao("Nesse vídeo vamos mostrar como cadastrar orçamentos e " +
                "metas no Finora Android.");
        tutorial.setTipo(tutorial.VIDEO_TUTORIAL);
        tutorial.setVideo("lG3YeHy8Lys");

        if (pref.getBoolean(tutorial.getVideo(), true)) {
            list.add(tutorial);
        } else {
            listLidas.add(tutorial);
        }

        tutorial = new Tutorial();
        tutorial.setImage(R.drawable.video_android_cards);
        tutorial.setTitle("Como configurar a tela inicial");
        tutorial.setDescricao("Nesse vídeo vamos mostrar como configurar os cards da tela inicial do" +
                " Finora Android.");
        tutorial.setTipo(tutorial.VIDEO_TUTORIAL);
        tutorial.setVideo("G-pTR8cD5dw");

        if (pref.getBoolean(tutorial.getVideo(), true)) {
            list.add(tutorial);
        } else {
            listLidas.add(tutorial);
        }

        tutorial = new Tutorial();
        tutorial.setImage(R.drawable.video_android_despesas_cartao);
        tutorial.setTitle("Como funciona despesas de cartão");
        tutorial.setDescricao("Nesse vídeo vamos mostrar como funciona despesas de cartão e como elas " +
                "aparecem na listagem de despesas do Finora.");
        tutorial.setTipo(tutorial.VIDEO_TUTORIAL);
        tutorial.setVideo("8_6NJfA16UE");

        if (pref.getBoolean(tutorial.getVideo(), true)) {
            list.add(tutorial);
        } else {
            listLidas.add(tutorial);
        }

        // Watched entries go last. Example: if only the first and third videos were marked
        // watched, the result is the other eight in catalogue order, then those two.
        list.addAll(listLidas);
        return list;
    }

}
