/*
 * Implements RestApi as a synchronous HTTP client on Spring's RestTemplate. Each request method
 * appends a fixed path to the configured root URL and fills any {placeholders} from its arguments.
 * It then sends a GET or POST and reads the reply into a model type. The constructor sets up one
 * template with form, Gson and String converters plus a single interceptor, and every call shares
 * it. Callers set the root URL, and optionally an error handler, before making requests; each
 * request method routes a NestedRuntimeException to that handler and returns null, or rethrows it
 * when no handler is set.
 */
package br.com.ixnorio.primespotcity.Api;

import android.content.Context;

import br.com.ixnorio.primespotcity.Api.java.util.ArrayList_ItemGabinete;
import br.com.ixnorio.primespotcity.Api.java.util.ArrayList_Ocorrencia;
import br.com.ixnorio.primespotcity.Api.java.util.ArrayList_OcorrenciaCategoria;
import br.com.ixnorio.primespotcity.Api.java.util.HashMap_StringInteger;
import br.com.ixnorio.primespotcity.Api.java.util.List_Categoria;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class RestApi_ implements RestApi {

    /**
     * Base address that every request path is appended to with concat at call time, so setRootUrl
     * should run before any request; a base ending in '/' would give a double slash, e.g. 'base/'
     * plus '/cidade' becomes 'base//cidade'.
     */
    private String rootUrl = "";
    /**
     * Optional; while null, client exceptions propagate to the caller, otherwise they are handed
     * here and the request method returns null instead of a result.
     */
    private RestErrorHandler restErrorHandler;
    /**
     * Single template shared by all request methods; its converters and interceptors are fixed
     * once in the constructor.
     */
    private RestTemplate restTemplate = new RestTemplate();

    /**
     * Replaces the default converter list so only these three converters exist. Order matters:
     * RestTemplate uses the first converter that accepts the target class and media type. For
     * writing, the form converter claims MultiValueMap bodies before Gson; for reading, JSON
     * replies go to Gson while text/html replies read as String fall to the String converter.
     */
    public RestApi_(Context context) {
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
        // A fresh list is installed first so the interceptor added next is the only one in the
        // chain.
        restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
        // The returned interceptor wraps every exchange made through this template, including the
        // POST calls.
        restTemplate.getInterceptors().add(MyRestInterceptor_.getInstance_(context));
    }

    /**
     * Later calls use the new value at once, because each request method concatenates rootUrl when
     * it runs.
     */
    @Override
    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    /**
     * Passing null brings back the rethrow behaviour in every request method.
     */
    @Override
    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    /**
     * The text after '#' is a URI fragment: HTTP does not send it to the server, but it stays on
     * the request URI that the interceptor receives. A null entity means no extra headers and no
     * body.
     */
    @Override
    public ListModels.ListPrefeitura getPrefeituraList() {
        ListModels.ListPrefeitura result = null;
        try {
            result = restTemplate.exchange(rootUrl.concat("/prefeitura#PREFEITURA_CODE"), HttpMethod.GET, null, ListModels.ListPrefeitura.class).getBody();
        } catch (NestedRuntimeException e) {
            // RestClientException extends NestedRuntimeException, so connection errors, HTTP error
            // statuses and conversion failures all land here; other runtime exceptions pass
            // through untouched.
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        // Null either when the handler absorbed an exception or when the reply had no body;
        // callers must check for both.
        return result;
    }

    /**
     * GET on /projeto with its own fragment suffix, read into a ListProjetos by the converter
     * matching the reply's media type.
     */
    @Override
    public ListModels.ListProjetos getProjetoList() {
        ListModels.ListProjetos result = null;
        try {
            result = restTemplate.exchange(rootUrl.concat("/projeto#PROJETO_CODE"), HttpMethod.GET, null, ListModels.ListProjetos.class).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    @Override
    public ItemNoticia getNoticia(String id) {
        ItemNoticia result = null;
        try {
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            result = restTemplate.exchange(rootUrl.concat("/noticia/{id}"), HttpMethod.GET, null, ItemNoticia.class, urlVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Same pattern as getPrefeituraList: fixed path, fragment suffix, no headers and no body.
     */
    @Override
    public ListModels.ListEventos getEventoList() {
        ListModels.ListEventos result = null;
        try {
            result = restTemplate.exchange(rootUrl.concat("/evento#EVENTO_CODE"), HttpMethod.GET, null, ListModels.ListEventos.class).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    @Override
    public ArrayList<OcorrenciaCategoria> getCategoriasOcorrencia() {
        ArrayList<OcorrenciaCategoria> result = null;
        try {
            // A named response class is passed because a Class literal cannot carry a generic
            // element type; ArrayList_OcorrenciaCategoria must be assignable to
            // ArrayList<OcorrenciaCategoria> for this assignment to compile.
            result = restTemplate.exchange(rootUrl.concat("/ocorrencia/categorias"), HttpMethod.GET, null, ArrayList_OcorrenciaCategoria.class).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Detail lookup for one projeto; the id is inserted as a path segment after URI encoding.
     */
    @Override
    public ItemProjeto getProjeto(String id) {
        ItemProjeto result = null;
        try {
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            result = restTemplate.exchange(rootUrl.concat("/projeto/{id}"), HttpMethod.GET, null, ItemProjeto.class, urlVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Returns the raw reply body as text rather than a parsed model.
     */
    @Override
    public String logoutFromInternetPublica() {
        HttpHeaders httpHeaders;
        HttpEntity<?> httpEntity;
        String result = null;
        try {
            httpHeaders = new HttpHeaders();
            // Only text/html is advertised in Accept, and with String as the target class the
            // String converter returns the body unparsed.
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("text/html")));
            httpEntity = new HttpEntity<Object>(httpHeaders);
            // Uses the same fragment suffix as validateLogin, so both auth calls share one URI
            // ending.
            result = restTemplate.exchange(rootUrl.concat("/logout#AUTH_CODE"), HttpMethod.GET, httpEntity, String.class).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Detail lookup for one prefeitura, same map-based expansion as getNoticia.
     */
    @Override
    public ItemPrefeitura getPrefeitura(String id) {
        ItemPrefeitura result = null;
        try {
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            result = restTemplate.exchange(rootUrl.concat("/prefeitura/{id}"), HttpMethod.GET, null, ItemPrefeitura.class, urlVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    @Override
    public ListModels.ListNoticias getNoticiaList(int categoria, int limit, int offset) {
        ListModels.ListNoticias result = null;
        try {
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("limit", limit);
            urlVariables.put("categoria", categoria);
            urlVariables.put("offset", offset);
            result = restTemplate.exchange(rootUrl.concat("/noticia?categoria={categoria}&limit={limit}&offset={offset}#NOTICIA_CODE"), HttpMethod.GET, null, ListModels.ListNoticias.class, urlVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    @Override
    public ArrayList<Ocorrencia> getOcorrenciasList(String id) {
        ArrayList<Ocorrencia> result = null;
        try {
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            // The id fills the path segment after /cidadao/, and the reply is read through
            // ArrayList_Ocorrencia, which must be assignable to ArrayList<Ocorrencia>.
            result = restTemplate.exchange(rootUrl.concat("/ocorrencia/cidadao/{id}#OCORRENCIAS_CODE"), HttpMethod.GET, null, ArrayList_Ocorrencia.class, urlVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Sends both credentials as query parameters of a GET and returns the text/html body as a
     * String.
     */
    @Override
    public String validateLogin(String username, String senha) {
        HttpHeaders httpHeaders;
        HttpEntity<?> httpEntity;
        String result = null;
        try {
            httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("text/html")));
            httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("username", username);
            urlVariables.put("senha", senha);
            // The placeholder named senha fills the query parameter named password; both values
            // are URI-encoded during expansion.
            result = restTemplate.exchange(rootUrl.concat("/login?username={username}&password={senha}#AUTH_CODE"), HttpMethod.GET, httpEntity, String.class, urlVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * List of locais from /local; like the other list calls it sends no headers and no body.
     */
    @Override
    public ListModels.ListLocais getLocalList() {
        ListModels.ListLocais result = null;
        try {
            result = restTemplate.exchange(rootUrl.concat("/local#LOCAL_CODE"), HttpMethod.GET, null, ListModels.ListLocais.class).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * List of cidades from /cidade, read into ListCidade.
     */
    @Override
    public ListModels.ListCidade getCityList() {
        ListModels.ListCidade result = null;
        try {
            result = restTemplate.exchange(rootUrl.concat("/cidade#CIDADE_CODE"), HttpMethod.GET, null, ListModels.ListCidade.class).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Detail lookup for one servico by id.
     */
    @Override
    public ItemServico getServico(String id) {
        ItemServico result = null;
        try {
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            result = restTemplate.exchange(rootUrl.concat("/servico/{id}"), HttpMethod.GET, null, ItemServico.class, urlVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Unfiltered page of noticias: limit 10 and offset 0 expand to /noticia?limit=10&offset=0 plus
     * the fragment, using the same fragment as the categoria overload.
     */
    @Override
    public ListModels.ListNoticias getNoticiaList(int limit, int offset) {
        ListModels.ListNoticias result = null;
        try {
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("limit", limit);
            urlVariables.put("offset", offset);
            result = restTemplate.exchange(rootUrl.concat("/noticia?limit={limit}&offset={offset}#NOTICIA_CODE"), HttpMethod.GET, null, ListModels.ListNoticias.class, urlVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Detail lookup for one local by id.
     */
    @Override
    public ItemLocal getLocal(String id) {
        ItemLocal result = null;
        try {
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            result = restTemplate.exchange(rootUrl.concat("/local/{id}"), HttpMethod.GET, null, ItemLocal.class, urlVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Detail lookup for one cidade by id under /cidade/{id}.
     */
    @Override
    public ItemCidade getCity(String id) {
        ItemCidade result = null;
        try {
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            result = restTemplate.exchange(rootUrl.concat("/cidade/{id}"), HttpMethod.GET, null, ItemCidade.class, urlVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * List of transportes from /transporte.
     */
    @Override
    public ListModels.ListTransportes getTransporteList() {
        ListModels.ListTransportes result = null;
        try {
            result = restTemplate.exchange(rootUrl.concat("/transporte#TRANSPORTE_CODE"), HttpMethod.GET, null, ListModels.ListTransportes.class).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    @Override
    public ArrayList<ItemGabinete> getGabineteList() {
        ArrayList<ItemGabinete> result = null;
        try {
            // ArrayList_ItemGabinete stands in for ArrayList<ItemGabinete> as the response class,
            // for the same generic-type reason as getCategoriasOcorrencia.
            result = restTemplate.exchange(rootUrl.concat("/gabineteOnline#GABINETE_CODE"), HttpMethod.GET, null, ArrayList_ItemGabinete.class).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Detail lookup for one evento by id.
     */
    @Override
    public ItemEvento getEvento(String id) {
        ItemEvento result = null;
        try {
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            result = restTemplate.exchange(rootUrl.concat("/evento/{id}"), HttpMethod.GET, null, ItemEvento.class, urlVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * List of servicos from /servico.
     */
    @Override
    public ListModels.ListServicos getServicoList() {
        ListModels.ListServicos result = null;
        try {
            result = restTemplate.exchange(rootUrl.concat("/servico#SERVICO_CODE"), HttpMethod.GET, null, ListModels.ListServicos.class).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Detail lookup under /gabineteOnline/{id}, matching the list path used by getGabineteList.
     */
    @Override
    public ItemGabinete getGabinete(String id) {
        ItemGabinete result = null;
        try {
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            result = restTemplate.exchange(rootUrl.concat("/gabineteOnline/{id}"), HttpMethod.GET, null, ItemGabinete.class, urlVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    @Override
    public List<Categoria> getCategoriasNoticiaList() {
        List<Categoria> result = null;
        try {
            // List_Categoria must be assignable to List<Categoria>; the declared return type is
            // List, so callers cannot rely on a particular List class.
            result = restTemplate.exchange(rootUrl.concat("/noticia/categorias#CATEGORIA_NOTICIA_CODE"), HttpMethod.GET, null, List_Categoria.class).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Detail lookup for one transporte by id.
     */
    @Override
    public ItemTransportes getTransporte(String id) {
        ItemTransportes result = null;
        try {
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            result = restTemplate.exchange(rootUrl.concat("/transporte/{id}"), HttpMethod.GET, null, ItemTransportes.class, urlVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts formData to /cidadao. The form converter comes first in the list and accepts a
     * MultiValueMap, so it writes the body ahead of Gson; the reply is read into Usuario by the
     * converter matching its media type.
     */
    @Override
    public Usuario createUsuario(LinkedMultiValueMap<String, String> formData) {
        HttpEntity<?> httpEntity;
        Usuario result = null;
        try {
            httpEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(formData);
            result = restTemplate.exchange(rootUrl.concat("/cidadao"), HttpMethod.POST, httpEntity, Usuario.class).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Same form POST as createUsuario but to /cidadao/auth; a null result can mean either an
     * absorbed error or an empty body.
     */
    @Override
    public Usuario autenticaUsuario(LinkedMultiValueMap<String, String> formData) {
        HttpEntity<?> httpEntity;
        Usuario result = null;
        try {
            httpEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(formData);
            result = restTemplate.exchange(rootUrl.concat("/cidadao/auth"), HttpMethod.POST, httpEntity, Usuario.class).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    @Override
    public HashMap<String, Integer> createOcorrencia(LinkedMultiValueMap<String, Object> formData) {
        HashMap<String, Integer> result = null;
        HttpEntity<?> httpEntity;
        try {
            // The entity carries only the body; no headers are set, so the content type is left to
            // the form converter.
            httpEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(formData);
            result = restTemplate.exchange(rootUrl.concat("/ocorrencia/add"), HttpMethod.POST, httpEntity, HashMap_StringInteger.class).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Same form POST and map result as createOcorrencia, sent to the acompanhamento path instead.
     */
    @Override
    public HashMap<String, Integer> createAcompanhamento(LinkedMultiValueMap<String, Object> formData) {
        HashMap<String, Integer> result = null;
        HttpEntity<?> httpEntity;
        try {
            httpEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(formData);
            result = restTemplate.exchange(rootUrl.concat("/ocorrencias/acompanhamento/add"), HttpMethod.POST, httpEntity, HashMap_StringInteger.class).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }
}
