/*
 * Builds the form maps that RestApi's POST methods send, one static factory per call. Each call
 * returns a fresh LinkedMultiValueMap keyed by the field names the backend reads.
 * FormHttpMessageConverter, registered on RestApi, turns the map into the request body.
 */
package br.com.ixnorio.primespotcity.Api;

import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;

import java.io.File;

/**
 * Builds the form bodies of the RestApi POST calls.
 */
public class PostParams {

    /**
     * Body of autenticaUsuario.
     */
    public static LinkedMultiValueMap<String, String> authenticateParams(String email, String senha) {
        // A linked map keeps insertion order, so fields are written in the order they are added.
        LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        params.add("email", email);
        params.add("senha", senha);
        return params;
    }

    /**
     * Body of createUsuario (the sign-up).
     */
    public static LinkedMultiValueMap<String, String> createUsuarioParams(String nome, String email, String telefone, String senha) {
        LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        params.add("nome", nome);
        params.add("email", email);
        params.add("telefone", telefone);
        params.add("senha", senha);
        return params;
    }

    /**
     * Body of createOcorrencia. The photo goes as the "imagem" file part only when there is one,
     * which makes the request multipart; without it the form is sent URL-encoded.
     */
    public static LinkedMultiValueMap<String, Object> createOcorrenciaParams(Integer idCidadao, String categoria, String subcategoria,
                                                                             String telefone, String texto, String latitude,
                                                                             String longitude, String endereco, File foto) {
        LinkedMultiValueMap<String, Object> params = new LinkedMultiValueMap<>();
        // The id goes as text, e.g. 42 becomes "42", so every part but the photo is a plain
        // string.
        params.add("fk_cidadao", String.valueOf(idCidadao));
        params.add("fk_categoria", categoria);
        params.add("fk_subcategoria", subcategoria);
        params.add("telefone", telefone);
        params.add("descricao", texto);
        params.add("latitude", latitude);
        params.add("longitude", longitude);
        params.add("endereco", endereco);
        if (foto != null) {
            // FileSystemResource makes the converter stream the file's content and send its file
            // name with the part.
            params.add("imagem", new FileSystemResource(foto));
        }
        return params;
    }
}
