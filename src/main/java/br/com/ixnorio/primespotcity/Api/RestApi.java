/*
 * Declares the backend's endpoints for AndroidAnnotations to implement. Each method maps to a GET
 * or POST path whose {name} placeholders are filled from the parameters of the same name. Gson
 * turns JSON responses into the model types, form maps go out through FormHttpMessageConverter,
 * and text/html answers are read as plain strings. Every request passes through MyRestInterceptor,
 * and extending RestClientErrorHandling lets a caller install an error handler such as
 * MyErrorHandler in place of thrown exceptions.
 */
package br.com.ixnorio.primespotcity.Api;

import br.com.ixnorio.primespotcity.Models.Categoria;
import br.com.ixnorio.primespotcity.Models.Esic.Ocorrencia;
import br.com.ixnorio.primespotcity.Models.Esic.OcorrenciaCategoria;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemCidade;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemEvento;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemGabinete;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemLocal;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemNoticia;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemPrefeitura;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemProjeto;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemServico;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemTransportes;
import br.com.ixnorio.primespotcity.Models.ListModels;
import br.com.ixnorio.primespotcity.Models.Usuario;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.MediaType;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;

/**
 * The backend's REST interface (AndroidAnnotations implements it as RestApi_). It has no root
 * URL: each user sets ws_url, or the portal's address, with setRootUrl before calling.
 */
@Rest(converters = {FormHttpMessageConverter.class, GsonHttpMessageConverter.class, StringHttpMessageConverter.class},
        interceptors = {MyRestInterceptor.class})
public interface RestApi extends RestClientErrorHandling {

    // Must be called before any request, because every path below is appended to this root.
    // Example: getCity("7") requests the root followed by /cidade/7.
    void setRootUrl(String rootUrl);

    // Cidade
    @Get("/cidade#CIDADE_CODE")
    ListModels.ListCidade getCityList();

    // Everything after # in these paths forms a URL fragment, which HTTP does not send to the
    // server. The id is filled into {id} as given.
    @Get("/cidade/{id}")
    ItemCidade getCity(String id);

    // Prefeitura
    @Get("/prefeitura#PREFEITURA_CODE")
    ListModels.ListPrefeitura getPrefeituraList();

    @Get("/prefeitura/{id}")
    ItemPrefeitura getPrefeitura(String id);

    // Notícias
    @Get("/noticia?limit={limit}&offset={offset}#NOTICIA_CODE")
    ListModels.ListNoticias getNoticiaList(int limit, int offset);

    // Overload that adds a category filter. limit and offset page the results; e.g. limit 10 with
    // offset 20 asks for the third page of ten.
    @Get("/noticia?categoria={categoria}&limit={limit}&offset={offset}#NOTICIA_CODE")
    ListModels.ListNoticias getNoticiaList(int categoria, int limit, int offset);

    // Returns a plain list rather than a ListModels wrapper, so the response must be a bare JSON
    // array.
    @Get("/noticia/categorias#CATEGORIA_NOTICIA_CODE")
    List<Categoria> getCategoriasNoticiaList();

    // Detail calls take the id as a String and return a single item, not a list wrapper.
    @Get("/noticia/{id}")
    ItemNoticia getNoticia(String id);

    // Eventos
    @Get("/evento#EVENTO_CODE")
    ListModels.ListEventos getEventoList();

    @Get("/evento/{id}")
    ItemEvento getEvento(String id);

    // Locais
    @Get("/local#LOCAL_CODE")
    ListModels.ListLocais getLocalList();

    @Get("/local/{id}")
    ItemLocal getLocal(String id);

    // Serviços
    @Get("/servico#SERVICO_CODE")
    ListModels.ListServicos getServicoList();

    @Get("/servico/{id}")
    ItemServico getServico(String id);

    // Projetos
    @Get("/projeto#PROJETO_CODE")
    ListModels.ListProjetos getProjetoList();

    @Get("/projeto/{id}")
    ItemProjeto getProjeto(String id);

    // Transportes
    @Get("/transporte#TRANSPORTE_CODE")
    ListModels.ListTransportes getTransporteList();

    @Get("/transporte/{id}")
    ItemTransportes getTransporte(String id);

    // Gabinete Online
    @Get("/gabineteOnline#GABINETE_CODE")
    ArrayList<ItemGabinete> getGabineteList();

    // Like the other detail calls, but its list counterpart returns a bare ArrayList instead of a
    // ListModels wrapper.
    @Get("/gabineteOnline/{id}")
    ItemGabinete getGabinete(String id);

    // Fala Cidadão
    @Post("/cidadao")
    Usuario createUsuario(LinkedMultiValueMap<String, String> formData);

    // Sign-up and login both answer with the Usuario; their form maps come from PostParams.
    @Post("/cidadao/auth")
    Usuario autenticaUsuario(LinkedMultiValueMap<String, String> formData);

    // The response is read as a bare JSON array of categories.
    @Get("/ocorrencia/categorias")
    ArrayList<OcorrenciaCategoria> getCategoriasOcorrencia();

    // The citizen id goes into the path as a String, while PostParams takes it as an Integer.
    @Get("/ocorrencia/cidadao/{id}#OCORRENCIAS_CODE")
    ArrayList<Ocorrencia> getOcorrenciasList(String id);

    // The response is read as a JSON object whose values Gson converts to Integer.
    @Post("/ocorrencia/add")
    HashMap<String, Integer> createOcorrencia(LinkedMultiValueMap<String, Object> formData);

    // Takes an Object-valued form like createOcorrencia, so the map may hold file parts as well as
    // strings.
    @Post("/ocorrencias/acompanhamento/add")
    HashMap<String, Integer> createAcompanhamento(LinkedMultiValueMap<String, Object> formData);

    // Internet pública (the portal at Constants.INTERNET_PUBLICA_URL answers text/html)
    @Get("/login?username={username}&password={senha}#AUTH_CODE")
    @Accept(MediaType.TEXT_HTML)
    String validateLogin(String username, String senha);

    // Like validateLogin, it accepts text/html and returns the response body as a raw string.
    @Get("/logout#AUTH_CODE")
    @Accept(MediaType.TEXT_HTML)
    String logoutFromInternetPublica();
}
