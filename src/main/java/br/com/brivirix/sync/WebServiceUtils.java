/*
 * Holds the fixed addresses the app uses to reach its own server and a few outside services, plus
 * the key names it stores user data under. Each server address is a constant built by appending a
 * path to one private base, so the class has no methods or state; callers read a field and, where
 * it contains %s markers, fill them with String.format in the order the markers appear. Because
 * every field is a compile-time constant, Java copies its value into each class that reads it, so
 * a change here reaches callers only once they are recompiled.
 */
package br.com.brivirix.sync;

public class WebServiceUtils {

    /**
     * Ends with a slash, so each path appended below starts without one; "Token", for example, is
     * joined straight onto the base. Every address built from this constant changes with it, while
     * the payment, venue and currency addresses further down do not.
     */
    private static final String URL_SERVIDOR = "https://app.finance-sync.example/";

    public static final String URL_TOKEN = URL_SERVIDOR + "Token";
    public static final String URL_CADASTRAR_USUARIO = URL_SERVIDOR + "api/Account/Register";
	public static final String URL_EFETIVAR_COMPRA = URL_SERVIDOR + "api/Account/EfetivarAssinatura";
    /**
     * The single %s receives the user id: String.format(URL_EMAIL_COMPRA, "7") ends the address
     * with ?UsuarioId=7. Query names across this class are written with varying case (UsuarioId,
     * usuarioId, Usuarioid), so copy the spelling of the field in use rather than normalising it.
     */
    public static final String URL_EMAIL_COMPRA = URL_SERVIDOR + "api/Account/IntrucaoAssinatura?UsuarioId=%s";
	public static final String URL_VERIFICAR_ASSINATURA = URL_SERVIDOR + "api/Account/VerificarAssinatura?UsuarioId=%s";
    public static final String URL_LOG_ACESSO = URL_SERVIDOR + "api/Account/LogAcessoLanvato";

    /**
     * Each entity gets a pair: the bare resource path and a variant whose last segment names the
     * action that saves a list of that entity. The list path repeats the resource name, so
     * renaming a resource means editing both fields of the pair.
     */
    public static final String URL_CONTA_REST = URL_SERVIDOR + "api/ContasRest/";
    public static final String URL_CONTA_LIST_REST = URL_SERVIDOR + "api/ContasRest/SalvarContasList/";

	public static final String URL_TRANSFERENCIA_REST = URL_SERVIDOR + "api/TransferenciasRest/";
	public static final String URL_TRANSFERENCIA_LIST_REST = URL_SERVIDOR + "api/TransferenciasRest/SalvarTransferenciasList/";

	public static final String URL_CARTAO_REST = URL_SERVIDOR + "api/CartaoCreditosRest/";
	public static final String URL_CARTAO_LIST_REST = URL_SERVIDOR + "api/CartaoCreditosRest/SalvarCartaoCreditosList/";

	public static final String URL_FATURA_REST = URL_SERVIDOR + "api/FaturasRest/";
	public static final String URL_FATURA_LIST_REST = URL_SERVIDOR + "api/FaturasRest/SalvarFaturasList/";

	public static final String URL_DESPESA_CARTAO_REST = URL_SERVIDOR + "api/DespesaCartaosRest/";
	public static final String URL_DESPESA_CARTAO_LIST_REST = URL_SERVIDOR + "api/DespesaCartaosRest/SalvarDespesaCartaosList/";

	public static final String URL_DESPESA_REST = URL_SERVIDOR + "api/DespesasRest/";
	public static final String URL_DESPESA_LIST_REST = URL_SERVIDOR + "api/DespesasRest/SalvarDespesasList/";

    public static final String URL_DESPESA_FIXA_REST = URL_SERVIDOR + "api/DespesaFixasRest/";
    public static final String URL_DESPESA_FIXA_LIST_REST = URL_SERVIDOR + "api/DespesaFixasRest/SalvarDespesaFixasList/";

	public static final String URL_RECEITA_REST = URL_SERVIDOR + "api/ReceitasRest/";
	public static final String URL_RECEITA_LIST_REST = URL_SERVIDOR + "api/ReceitasRest/SalvarReceitasList/";

    public static final String URL_RECEITA_FIXA_REST = URL_SERVIDOR + "api/ReceitaFixasRest/";
    public static final String URL_RECEITA_FIXA_LIST_REST = URL_SERVIDOR + "api/ReceitaFixasRest/SalvarReceitaFixasList/";

	public static final String URL_TIPO_DESPESA_REST = URL_SERVIDOR + "api/TipoDespesasRest/";
	public static final String URL_TIPODESPESA_LIST_REST = URL_SERVIDOR + "api/TipoDespesasRest/SalvarTipoDespesasList/";

	public static final String URL_TIPO_RECEITA_REST = URL_SERVIDOR + "api/TipoReceitasRest/";
	public static final String URL_TIPORECEITA_LIST_REST = URL_SERVIDOR + "api/TipoReceitasRest/SalvarTipoReceitasList/";

	public static final String URL_ORCAMENTO_REST = URL_SERVIDOR + "api/OrcamentosRest/";
	public static final String URL_ORCAMENTO_LIST_REST = URL_SERVIDOR + "api/OrcamentosRest/SalvarOrcamentosList/";

    public static final String URL_ORCAMENTO_PADRAO_REST = URL_SERVIDOR + "api/OrcamentoPadraosRest/";
    public static final String URL_ORCAMENTO_PADRAO_LIST_REST = URL_SERVIDOR + "api/OrcamentoPadraosRest/SalvarOrcamentoPadraosList/";

	public static final String URL_TRANSACOES_REST = URL_SERVIDOR + "api/TransacoesRest/";
	public static final String URL_TRANSACOES_LIST_REST = URL_SERVIDOR + "api/TransacoesRest/SalvarTransacoesList/";

	public static final String URL_ETIQUETA_LIST_REST = URL_SERVIDOR + "api/EtiquetasRest/SalvarEtiquetasList";
	public static final String URL_ETIQUETA_TRANSACAO_LIST_REST = URL_SERVIDOR + "api/EtiquetasRest/SalvarEtiquetaTransacaoList";

	public static final String URL_LOCALIZACAO_DESPESA_REST = URL_SERVIDOR + "api/LocalizacaoDespesasRest/";
	public static final String URL_LOCALIZACAO_DESPESA_LIST_REST = URL_SERVIDOR + "api/LocalizacaoDespesasRest/SalvarLocalizacaoDespesasList/";

	/**
	 * Takes the user id first and the modification date second, matching marker order. The
	 * _SEMDATA field below calls the same action without the date parameter, so it needs only one
	 * argument.
	 */
	public static final String URL_DADOS_PARA_SINCRONIZACAO = URL_SERVIDOR + "api/SincronizacaoRest/SincronizarGeral?usuarioId=%s&dataModificacao=%s";
	public static final String URL_DADOS_PARA_SINCRONIZACAO_SEMDATA = URL_SERVIDOR + "api/SincronizacaoRest/SincronizarGeral?usuarioId=%s";

	public static final String URL_DATA_SERVIDOR = URL_SERVIDOR + "api/SincronizacaoRest/DataServidor";

	/**
	 * Expects two arguments, usuarioId then tokenSincronizacao; URL_CONFIRMAR_SINCRONIZACAO takes
	 * the same pair in the same order, so one call pattern fills both.
	 */
	public static final String URL_DELETAR_BY_TOKEN = URL_SERVIDOR + "api/SincronizacaoRest/DeletarByToken?usuarioId=%s&tokenSincronizacao=%s";
	public static final String URL_DELETAR_BY_TOKEN_LIST_POR_ENTIDADE = URL_SERVIDOR + "api/SincronizacaoRest/DeletarByTokenListaPorEntidade";

	public static final String URL_SINCRONIZAR_SALDO_CONTAS = URL_SERVIDOR + "api/SincronizacaoRest/SincronizarContas?usuarioId=%s";

	public static final String URL_GERAR_TOKEN_SINCRONIZACAO = URL_SERVIDOR + "api/SincronizacaoRest/GerarTokenSincronizacao?usuarioId=%s";
	public static final String URL_CONFIRMAR_SINCRONIZACAO = URL_SERVIDOR + "api/SincronizacaoRest/ConfirmarSincronizacao?usuarioId=%s&tokenSincronizacao=%s";

	public static final String URL_DELETAR_TUDO = URL_SERVIDOR + "api/SincronizacaoRest/DeletarTudo?usuarioId=%s";

	public static final String URL_TESTE_http = URL_SERVIDOR + "api/SincronizacaoRest/Testehttp";

	/**
	 * Formatted as usuarioId then entidade, so the entity name goes in second.
	 */
	public static final String URL_PRIMEIRA_SINCRONIZACAO = URL_SERVIDOR + "api/SincronizacaoRest/SincronizarByEntidade?usuarioId=%s&entidade=%s";

	public static final String URL_GET_VERIFICAR_VERSAO_ANDROID = URL_SERVIDOR + "api/SincronizacaoRest/VerificarVersaoAndroid";

	/**
	 * These four address the Android resource; of them only URL_EXTENDER_PREMIUM has a marker, so
	 * the others are used as they stand.
	 */
	public static final String URL_GET_MOSTRAR_VENDAS = URL_SERVIDOR + "api/AndroidRest/MostrarPagarMe";
	public static final String URL_GET_VERIFICAR_GOOGLE_WALLET = URL_SERVIDOR + "api/AndroidRest/VerificarVendaGoogleWallet";
    public static final String URL_EXTENDER_PREMIUM = URL_SERVIDOR + "api/AndroidRest/ExtenderPeriodoTeste?Usuarioid=%s";
    public static final String URL_ASSINATURA_GOOGLE_PLAY = URL_SERVIDOR + "api/AndroidRest/EfetivarAssinaturaGooglePlay";

	public static final String URL_SEGUIR_USUARIO = URL_SERVIDOR + "api/LanvatoSocialRest/PostSeguirUsuario";
	public static final String URL_SEGUIR_TOPICO = URL_SERVIDOR + "api/LanvatoSocialRest/PostSeguirTopico";
    /**
     * Paged: the page number comes first and the user id second, so String.format(URL_GET_FEED, 2,
     * "abc") gives ...GetFeed?pagina=2&usuarioId=abc. Since %s formats any object through its
     * string form, an int page needs no conversion.
     */
    public static final String URL_GET_FEED = URL_SERVIDOR + "api/LanvatoSocialRest/GetFeed?pagina=%s&usuarioId=%s";
	public static final String URL_GET_DICA = URL_SERVIDOR + "api/LanvatoSocialRest/GetDica?dicaId=%s&usuarioId=%s";
    public static final String URL_GET_FEED_FEATURED = URL_SERVIDOR + "api/LanvatoSocialRest/GetDicasFeatured?pagina=%s&usuarioId=%s";
    /**
     * String.format inserts the search text unchanged, so spaces, & or = in it reach the query
     * string as typed unless the caller encodes them before formatting.
     */
    public static final String URL_GET_FEED_PESQUISA = URL_SERVIDOR + "api/LanvatoSocialRest/ProcurarDica?Pesquisa=%s&usuarioId=%s";
	public static final String URL_GET_PESSOAS = URL_SERVIDOR + "api/LanvatoSocialRest/ProcurarUsuarioPorNome?nome=%s&pagina=%s";
	public static final String URL_ADICIONAR_POST = URL_SERVIDOR + "api/LanvatoSocialRest/PostNovaDica";
	public static final String URL_CURTIR_POST = URL_SERVIDOR + "api/LanvatoSocialRest/PostCurtirDica";
	public static final String URL_POST_COMENTARIO_PUSH = URL_SERVIDOR + "api/LanvatoSocialRest/PostComentario";
	public static final String URL_GET_TOPICOS = URL_SERVIDOR + "api/LanvatoSocialRest/GetTodosTopicos?usuarioId=%s";
	public static final String URL_GET_SEGUINDO_TOPICOS = URL_SERVIDOR + "api/LanvatoSocialRest/GetTopicosSeguindoByUsuario?usuarioId=%s";
	public static final String URL_GET_FEED_TOPICO = URL_SERVIDOR + "api/LanvatoSocialRest/GetDicasByTopico?id=%s&pagina=%s";
	public static final String URL_ALTERAR_FOTO = URL_SERVIDOR + "api/Account/FotoPerfil";
	/**
	 * Needs four arguments in this order: id, pagina, dicaId, usuarioId. Passing too few makes
	 * String.format throw MissingFormatArgumentException, while extra arguments are silently
	 * ignored, so a wrong count can fail either loudly or not at all.
	 */
	public static final String URL_PERFIL_USUARIO = URL_SERVIDOR + "api/LanvatoSocialRest/GetPerfilUsuario?id=%s&pagina=%s&dicaId=%s&usuarioId=%s";
	public static final String URL_GET_SEGUIDORES = URL_SERVIDOR + "api/LanvatoSocialRest/GetSeguidoresByUsuario?usuarioId=%s";
	public static final String URL_GET_SEGUINDO = URL_SERVIDOR + "api/LanvatoSocialRest/GetSeguindoByUsuario?usuarioId=%s";
	public static final String URL_GET_ESTAH_SEGUINDO_TOPICO = URL_SERVIDOR + "api/LanvatoSocialRest/GetEstahSeguindoTopico?topicoId=%s&usuarioId=%s";
	public static final String URL_GET_SEGUINDO_USUARIO = URL_SERVIDOR + "api/LanvatoSocialRest/GetEstahSeguindoUsuario?usuarioSeguindoId=%s&usuarioId=%s";

	/**
	 * Shares its action name with URL_POST_COMENTARIO_PUSH but sits under a different resource, so
	 * the two fields reach different endpoints and are not interchangeable.
	 */
	public static final String URL_POST_COMENTARIO = URL_SERVIDOR + "api/DicasFinanceirasRest/PostComentario";
	public static final String URL_DENUNCIAR_DICA = URL_SERVIDOR + "api/DicasFinanceirasRest/DenunciarDica";
	public static final String URL_FAVORITAR_DICA = URL_SERVIDOR + "api/DicasFinanceirasRest/FavoritarDica";
	public static final String URL_CATEGORIAS = URL_SERVIDOR + "api/DicasFinanceirasRest/GetCategorias";
	public static final String URL_TODAS_DICAS = URL_SERVIDOR + "api/DicasFinanceirasRest/GetTodasDicas";
	public static final String URL_DICAS_POR_CATEGORIA = URL_SERVIDOR + "api/DicasFinanceirasRest/GetDicasPorCategoria?CategoriaId=%s";
	public static final String URL_DICAS_USUARIO = URL_SERVIDOR + "api/DicasFinanceirasRest/GetDicasUsuario?UsuarioId=%s";
	public static final String URL_ADICIONAR_DICA = URL_SERVIDOR + "api/DicasFinanceirasRest";
	public static final String URL_GET_COMENTARIOS = URL_SERVIDOR + "api/DicasFinanceirasRest/GetComentariosPorDica?DicaId=%s";


	/**
	 * Saving and reading notification settings use different actions; only the read carries a user
	 * id marker.
	 */
	public static final String URL_SALVAR_CONFIGURACAO_NOTIFICACAO = URL_SERVIDOR + "api/ConfiguracaoRest/SalvarConfiguracaoNotificacao";
	public static final String URL_GET_CONFIGURACAO_NOTIFICACAO = URL_SERVIDOR + "api/ConfiguracaoRest/ConfiguracaoNotificacao?UsuarioId=%s";

	public static final String URL_CADASTRAR_PUSH = URL_SERVIDOR + "api/PushNotification/CadastrarDeviceAndroid";

	public static final String URL_CATEGORIZAR_DESPESA = URL_SERVIDOR + "api/DespesasRest/CategorizarDespesa?descricao=%s&usuarioId=%s";

	public static final String URL_GET_SONHOS = URL_SERVIDOR + "api/SonhosReste?UsuarioId=%s";

	public static final String URL_GET_CONQUISTAS = URL_SERVIDOR + "api/Conquistas/GetConquistasLanvato?usuarioId=%s";
	public static final String URL_GET_INFO_USUARIO = URL_SERVIDOR + "api/Account/InfoUsuario?UsuarioId=%s";
	/**
	 * Unlike URL_GET_INFO_USUARIO above, this address has no markers, so it is used without
	 * formatting.
	 */
	public static final String URL_GET_ID_USUARIO = URL_SERVIDOR + "api/Account/UserInfo";

	public static final String URL_SHARE_FACEBOOK = URL_SERVIDOR + "api/LojaRest/GanharLanvatoShareFacebook";
	public static final String URL_CURTIR_FACEBOOK = URL_SERVIDOR + "api/LojaRest/GanharLanvatoCurtirFacebook";
	public static final String URL_CURTIR_BLOG_FACEBOOK = URL_SERVIDOR + "api/LojaRest/GanharLanvatoCurtirArtigoBlog";
	public static final String URL_TROCA_LANVATO = URL_SERVIDOR + "api/LojaRest/TrocarLanvato";
	public static final String URL_PRODUTOS_LOJA = URL_SERVIDOR + "api/LojaRest/ProdutosLanvato?UsuarioId=%s";

	/**
	 * Name and e-mail are placed into the query string exactly as given; the resend field below
	 * takes the same three arguments in the same order: user id, name, e-mail.
	 */
	public static final String URL_ENVIAR_CONVITE = URL_SERVIDOR + "api/ConvidarAmigoRest/EnviarConvite?UsuarioId=%s&Nome=%s&Email=%s";
	public static final String URL_AMIGOS_CONVIDADOS = URL_SERVIDOR + "api/ConvidarAmigoRest/AmigosConvidados?UsuarioId=%s";
	public static final String URL_REENVIAR_CONVITE = URL_SERVIDOR + "api/ConvidarAmigoRest/ReenviarConvite?UsuarioId=%s&Nome=%s&Email=%s";
	public static final String URL_AMIGOS_CONVIDADOS_FACEBOOK = URL_SERVIDOR + "api/FacebookRest/ConvitesFacebook?UsuarioId=%s";
	public static final String URL_CONVITE_FACEBOOK = URL_SERVIDOR + "api/Account/SalvarConviteFacebook";

	public static final String URL_CONFIRMAR_PAGAMENTO = URL_SERVIDOR + "api/Assinatura/EfetivarAssinaturaPagarMe";

    public static final String URL_GET_ACESSO_WEB = URL_SERVIDOR + "api/Account/AcessoWeb?UsuarioId=%s";
    public static final String URL_500_LANVATO = URL_SERVIDOR + "api/Account/LanvatoFanClub?usuarioid=%s";

	/**
	 * Addresses on another host, written out in full rather than built from URL_SERVIDOR, so
	 * changing the base leaves them untouched.
	 */
	public static final String URL_REALIZAR_TRANSACAO = "https://api.pagar.me/1/transactions";
	public static final String URL_GERAR_CARTAO = "https://api.pagar.me/1/cards";
	public static final String URL_HASH_KEY_TESTE = "https://api.pagar.me/1/transactions/card_hash_key?encryption_key=YOUR_PAGARME_ENCRYPTION_KEY";

	/**
	 * Five markers, filled in order: client id, client secret, latitude, longitude, result limit.
	 * The version and radius parameters are fixed in the string and cannot be set through the
	 * format arguments.
	 */
	public static final String FOURSQUARE_API_ENDPOINT = "https://api.foursquare.com/v2/venues/search?client_id=%s&client_secret=%s&ll=%s,%s&v=20140806&limit=%s&radius=15";
	/**
	 * These two match the client_id and client_secret markers, the first two arguments of
	 * FOURSQUARE_API_ENDPOINT.
	 */
	public static final String CLIENT_ID = "YOUR_FOURSQUARE_CLIENT_ID";
	public static final String CLIENT_SECRET = "YOUR_FOURSQUARE_CLIENT_SECRET";

	/**
	 * Both markers fill a single q value joined by an underscore:
	 * String.format(URL_TAXA_CONVERSAO, "USD", "BRL") yields q=USD_BRL, so the source code goes
	 * first and the target code second.
	 */
	public static final String URL_TAXA_CONVERSAO = "http://free.currencyconverterapi.com/api/v3/convert?q=%s_%s&compact=y";

	// Preference constants
	public static final String TOKEN_PREFERENCE = "token_usuario";
	/**
	 * These values are storage key names, not data; renaming one leaves anything saved under the
	 * old key unreachable by lookups that use the new name.
	 */
	public static final String ID_USUARIO_PREFERENCE = "id_usuario";
	public static final String NOME_USUARIO_PREFERENCE = "nome_usuario";
	public static final String EMAIL_USUARIO_PREFERENCE = "email_usuario";
	/**
	 * Kept as a separate key from DATA_ULTIMA_SINCRONIZACAO below, so reading one never returns
	 * the value stored under the other.
	 */
	public static final String DATA_ULTIMA_ATUALIZACAO = "data_ultima_atualizacao";
	public static final String DATA_ULTIMA_SINCRONIZACAO = "data_ultima_sincronizacao";

}
