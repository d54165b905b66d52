/*
 * Sits in the chain of every RestApi request and passes it on unchanged. The request is sent only
 * because execution.execute is called with the same request and body.
 */
package br.com.ixnorio.primespotcity.Api;

import org.androidannotations.annotations.EBean;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

import java.io.IOException;

/**
 * Every RestApi request passes through here; it is sent on unchanged.
 */
@EBean
public class MyRestInterceptor implements ClientHttpRequestInterceptor {

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        return execution.execute(request, body);
    }
}
