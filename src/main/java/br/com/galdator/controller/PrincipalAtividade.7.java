package br.com.galdator.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.calleza.adapter.MenuDrawerAdapter;
import br.com.brivirix.dao.EtiquetaDAO;
import br.com.brivirix.model.Etiqueta;
import br.com.brivirix.model.Tutorial;
import br.com.brivirix.sync.MyStringRequest;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.DialogTutorial;
import br.com.brivirix.utils.IdiomaUtils;
import br.com.brivirix.widget.NoEmptyAutoCompleteEditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.facebook.internal.LikeButton;
import com.facebook.widget.LikeView;
import com.getbase.floatingactionbutton.FloatingActionButton;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PrincipalAtividade extends BaseAtividade implements SwipeRefreshLayout.OnRefreshListener {

    private SharedPreferences pref;
    private RelativeLayout perfilLayout;
    private ImageView background, imagePremium;
    private TextView textNome, textDetalhes;
    private EtiquetaDAO etiquetaDAO;
    MenuDrawerAdapter menuDrawerAdapterdapter;
    private LayoutInflater inflater;

    private ProgressDialog pd;
    private RequestQueue mRequestQueue;
    private DefaultRetryPolicy myDefaultRetryPolicy;
    private boolean checkAvaliar, checkFacebook, checkGoogleMais, checkYoutube, checkInsta, checkTwitter, check500Lanvato;

    public void mostrarModoViagem() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.dialog_modo_viagem, null);
        final NoEmptyAutoCompleteEditText editText = (NoEmptyAutoCompleteEditText) v.findViewById(R.id.edit);
        editText.requestFocus();

        List<String> etiquetas = etiquetaDAO.getListaString();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, etiquetas);
        editText.setAdapter(adapter);
        builder.setTitle(R.string.modo_viagem);
        builder.setView(v).setPositiveButton(R.string.salvar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (editText != null && editText.getText().toString().trim().equals("") == false) {
                    salvarPref("modoViagem", true);
                    String tag = editText.getText().toString().toUpperCase(Locale.getDefault()).trim();
                    Etiqueta e = etiquetaDAO.getPorNome(tag);
                    int idEtiqueta;

                    if (e == null) {
                        Etiqueta etiqueta = new Etiqueta();
                        etiqueta.setNome(tag);
                        etiquetaDAO.adicionar(etiqueta);
                        idEtiqueta = etiquetaDAO.getUltimoAdd().getId();
                    } else {
                        idEtiqueta = e.getId();
                    }

                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("idEtiquetaViagem", idEtiqueta);
                    editor.commit();
                    message(PrincipalAtividade.this, R.string.modo_viagem_ativado);
                    menuDrawerAdapterdapter.notifyDataSetChanged();
                } else {
                    message(PrincipalAtividade.this, R.string.campo_obrigatorio);
                }
            }
        }).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.create().show();
    }

    public void atualizarPerfil() {
        atualizarCapa();

        new CarregarImagePerfil().execute();


        final String ID_USUARIO = pref.getString("id_usuario", null);
        perfilLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (ID_USUARIO != null) {
                    startActivity(new Intent(PrincipalAtividade.this, HeaderOverlayActivity.class));
                }
            }
        });

        perfilLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    background.setVisibility(View.VISIBLE);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    background.setVisibility(View.GONE);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    background.setVisibility(View.GONE);
                }
                return false;
            }
        });


        String nome = pref.getString("nome_usuario", null);
        String email = pref.getString("email_usuario", null);

        if (nome != null) {
            textNome.setText(nome);
            textDetalhes.setText(email);
            textDetalhes.setVisibility(View.VISIBLE);
        } else {
            textNome.setText(R.string.ganhe_15_dias_gratis);
            textDetalhes.setVisibility(View.GONE);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            if (AssinaturaUtils.ASSINANTE) {
                imagePremium.setVisibility(View.VISIBLE);
            } else {
                imagePremium.setVisibility(View.GONE);
            }
        }

    }

    private void showRate() {
        if (IdiomaUtils.getIdioma() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_rate, null);
            builder.setView(view);
            final Dialog dialog = builder.create();

            checkAvaliar = pref.getBoolean("checkAvaliar", true);
            checkFacebook = pref.getBoolean("checkFacebook", true);
            checkGoogleMais = pref.getBoolean("checkGoogleMais", true);
            checkYoutube = pref.getBoolean("checkYoutube", true);
            checkInsta = pref.getBoolean("checkInstagram", true);
            checkTwitter = pref.getBoolean("checkTwitter", true);
            check500Lanvato = pref.getBoolean("check500Mobills", true);

            final ImageView imageAvaliar = (ImageView) view.findViewById(R.id.imageAvaliar);
            final ImageView imageFacebook = (ImageView) view.findViewById(R.id.imageFacebook);
            final ImageView imageGoogleMais = (ImageView) view.findViewById(R.id.imageGoogleMais);
            final ImageView imageYoutube = (ImageView) view.findViewById(R.id.imageYoutube);
            final ImageView imageInsta = (ImageView) view.findViewById(R.id.imageInsta);
            final ImageView imageTwitter = (ImageView) view.findViewById(R.id.imageTwitter);
            final ImageView image500Lanvato = (ImageView) view.findViewById(R.id.image500Lanvato);

            final LikeView likeView = (LikeView) view.findViewById(R.id.like_view);
            likeView.setObjectId("https://www.facebook.com/exampleapp");

            if (checkAvaliar) {
                imageAvaliar.setVisibility(View.GONE);
            } else {
                imageAvaliar.setVisibility(View.VISIBLE);
            }

            if (checkFacebook) {
                imageFacebook.setVisibility(View.GONE);
            } else {
                imageFacebook.setVisibility(View.VISIBLE);
            }

            if (checkGoogleMais) {
                imageGoogleMais.setVisibility(View.GONE);
            } else {
                imageGoogleMais.setVisibility(View.VISIBLE);
            }

            if (checkYoutube) {
                imageYoutube.setVisibility(View.GONE);
            } else {
                imageYoutube.setVisibility(View.VISIBLE);
            }

            if (checkInsta) {
                imageInsta.setVisibility(View.GONE);
            } else {
                imageInsta.setVisibility(View.VISIBLE);
            }

            if (checkTwitter) {
                imageTwitter.setVisibility(View.GONE);
            } else {
                imageTwitter.setVisibility(View.VISIBLE);
            }

            if (check500Lanvato) {
                image500Lanvato.setVisibility(View.GONE);
            } else {
                image500Lanvato.setVisibility(View.VISIBLE);
            }

            LinearLayout layout500Lanvato = (LinearLayout) view.findViewById(R.id.layout500Lanvato);
            layout500Lanvato.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (checkAvaliar == false && checkFacebook == false && checkGoogleMais == false && checkYoutube == false && checkInsta == false && checkTwitter == false) {
                        if (check500Lanvato) {
                            enviar500Lanvato(image500Lanvato);
                        } else {
                            message(PrincipalAtividade.this, R.string.erro_ja_ganhou_500_lanvato);
                        }
                    } else {
                        message(PrincipalAtividade.this, R.string.erro_500_lanvato);
                    }
                }
            });

            LinearLayout layoutAvaliar = (LinearLayout) view.findViewById(R.id.layoutAvaliar);
            layoutAvaliar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_googleplay)));
                    startActivity(intent);
                    salvarPref("checkAvaliar");
                    imageAvaliar.setVisibility(View.VISIBLE);
                    checkAvaliar = false;
                }
            });

            LinearLayout layoutFacebook = (LinearLayout) view.findViewById(R.id.layoutFacebook);
            layoutFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        Field field = LikeView.class.getDeclaredField("likeButton");
                        Field field3 = LikeView.class.getDeclaredField("socialSentenceView");

                        field.setAccessible(true);
                        field3.setAccessible(true);

                        LikeButton likeButton = (LikeButton) field.get(likeView);
                        TextView view = (TextView) field3.get(likeView);

                        Field field2 = LikeButton.class.getDeclaredField("isLiked");
                        field2.setAccessible(true);
                        Boolean b = (Boolean) field2.get(likeButton);

                        if (checkFacebook) {
                            java.lang.reflect.Method method = likeView.getClass().getDeclaredMethod("toggleLike");
                            method.setAccessible(true);
                            method.invoke(likeView);
                        } else {
                            message(PrincipalAtividade.this, R.string.erro_voce_ja_curtiu);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    salvarPref("checkFacebook");
                    imageFacebook.setVisibility(View.VISIBLE);
                    checkFacebook = false;
                }
            });

            LinearLayout layoutGoogleMais = (LinearLayout) view.findViewById(R.id.layoutGoogleMais);
            layoutGoogleMais.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setClassName("com.google.android.apps.plus", "com.google.android.apps.plus.phone.UrlGatewayActivity");
                        intent.putExtra("customAppUri", "000000000000000000000");
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/u/0/b/000000000000000000001/communities/000000000000000000000"));
                        startActivity(intent);
                    }

                    salvarPref("checkGoogleMais");
                    imageGoogleMais.setVisibility(View.VISIBLE);
                    checkGoogleMais = false;
                }
            });

            LinearLayout layoutYoutube = (LinearLayout) view.findViewById(R.id.layoutYoutube);
            layoutYoutube.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/UCexampleChannelId000000"));
                    startActivity(intent);
                    salvarPref("checkYoutube");
                    imageYoutube.setVisibility(View.VISIBLE);
                    checkYoutube = false;
                }
            });


            LinearLayout layoutInsta = (LinearLayout) view.findViewById(R.id.layoutInstagram);
            layoutInsta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/_u/exampleapp"));
                        intent.setPackage("com.instagram.android");
                        startActivity(intent);
                    } catch (Exception e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/exampleapp"));
                        startActivity(intent);
                    }


                    salvarPref("checkInstagram");
                    imageInsta.setVisibility(View.VISIBLE);
                    checkInsta = false;
                }
            });

            LinearLayout layoutTwitter = (LinearLayout) view.findViewById(R.id.layoutTwitter);
            layoutTwitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=exampleapp"));
                        startActivity(intent);
                    } catch (Exception e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/exampleapp")));
                    }

                    salvarPref("checkTwitter");
                    imageTwitter.setVisibility(View.VISIBLE);
                    checkTwitter = false;
                }
            });


            TextView textNunca = (TextView) view.findViewById(R.id.textNunca);
            textNunca.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_googleplay)));
                    startActivity(intent);
                }
            });

            TextView textAgoraNao = (TextView) view.findViewById(R.id.textAgoraNao);
            textAgoraNao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PrincipalAtividade.this);
                    builder.setMessage(R.string.lembrar_depois).setPositiveButton(R.string.sim,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog2, int id) {
                                    salvarPref("mostrarFaLanvato" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(R.string.nao,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog2, int id) {
                                    salvarPref("mostrarFaLanvato");
                                    dialog.dismiss();
                                }
                            });

                    builder.create().show();
                }
            });

            dialog.show();

        } else {
            AlertDialog.Builder concluir = new AlertDialog.Builder(this);
            concluir.setMessage(getString(R.string.deseja_avaliar));

            concluir.setPositiveButton(getString(R.string.avaliar_agora), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Tutorial.visualizarTodos(PrincipalAtividade.this);
                    preencherCards(false, false);
                    salvarPref("mostrarFaLanvato");
                }
            });

            concluir.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    salvarPref("mostrarFaLanvato");
                }
            });

            Dialog d = concluir.create();
            d.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {

                }
            });
            d.show();
        }
    }

    private void preencherMenuAdd() {
        FloatingActionButton item1 = (FloatingActionButton) findViewById(R.id.nova_conta);
        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                carregarActivity(CapitalAtividade.class, false);
            }
        });

        FloatingActionButton item2 = (FloatingActionButton) findViewById(R.id.nova_receita);
        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                carregarActivity(ReceitaAtividade.class, false);
            }
        });

        FloatingActionButton item3 = (FloatingActionButton) findViewById(R.id.nova_despesa);
        item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                carregarActivity(DespesaAtividade.class, false);
            }
        });

        final FloatingActionButton item4 = (FloatingActionButton) findViewById(R.id.nova_despesa_cartao);
        item4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                carregarActivity(DespesaCartaoAtividade.class, false);
            }
        });

        FloatingActionButton item5 = (FloatingActionButton) findViewById(R.id.nova_transferencia);
        item5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                carregarActivity(TransferenciaAtividade.class, false);
            }
        });

        if (MOSTRAR_CARTAO_CREDITO) {
            item4.setVisibility(View.VISIBLE);
        } else {
            item4.setVisibility(View.GONE);
        }
    }

    private void preencherMenuAddHorizontal() {
        FloatingActionButton item1 = (FloatingActionButton) findViewById(R.id.nova_conta_horizontal);
        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                carregarActivity(CapitalAtividade.class, false);
            }
        });

        FloatingActionButton item2 = (FloatingActionButton) findViewById(R.id.nova_receita_horizontal);
        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                carregarActivity(ReceitaAtividade.class, false);
            }
        });

        FloatingActionButton item3 = (FloatingActionButton) findViewById(R.id.nova_despesa_horizontal);
        item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                carregarActivity(DespesaAtividade.class, false);
            }
        });

        final FloatingActionButton item4 = (FloatingActionButton) findViewById(R.id.nova_despesa_cartao_horizontal);
        item4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                carregarActivity(DespesaCartaoAtividade.class, false);
            }
        });

        FloatingActionButton item5 = (FloatingActionButton) findViewById(R.id.nova_transferencia_horizontal);
        item5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                carregarActivity(TransferenciaAtividade.class, false);
            }
        });

        if (MOSTRAR_CARTAO_CREDITO) {
            item4.setVisibility(View.VISIBLE);
        } else {
            item4.setVisibility(View.GONE);
        }

    }

    private void showTutorial() {
        DialogTutorial.mostrarDialog(this, getString(R.string.dashboad_tutorial), R.drawable.ic_dashboard_white_48dp, ListaCapitalAtividade.class, "mostrarTutorialCards", true);
    }


    public void enviar500Lanvato(final ImageView image500Lanvato) {
        pd = ProgressDialog.show(this, null, getString(R.string.aguarde), true, true);

        String url = String.format("http://app.example/api/Account/FanClub?usuarioid=%s", ID_USUARIO);

        MyStringRequest getRequest = new MyStringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        salvarPref("check500Mobills");
                        salvarPref("mostrarFaLanvato");
                        image500Lanvato.setVisibility(View.VISIBLE);

                        if (pd != null) {
                            pd.dismiss();
                        }

                        message(PrincipalAtividade.this, R.string.sucesso_500_lanvato);

                        check500Lanvato = false;
                    }
                }, erroListener) {

        };

        getRequest.setRetryPolicy(myDefaultRetryPolicy);
        mRequestQueue.add(getRequest);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
