package com.jalsatro.bxtrip.api;

import android.content.Context;
import android.content.DialogInterface;

import com.jalsatro.bxtrip.widget.LoadingDialog;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients for ApiService and runs their calls, handing each reply to a
 * ResultListener with the caller's request code.
 */
public class RequestManager {

    /**
     * The one setting for server addresses: every server address the code names (203.0.113.x and the
     * *.example hosts, any port) is sent to this server instead, the server stand-in on this machine.
     */
    public static final String SERVER_PROPERTY = "bx.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8090";

    /** Milliseconds after which a request (OkHttp's default timeouts) counts as stuck, so a refresh may start again. */
    public static final long REQUEST_TIMEOUT = 10000;

    public static String server() {
        return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
    }

    /** The url with a server address the code names replaced by the setting's; other urls as they are. */
    public static String toServer(String url) {
        HttpUrl named = url == null ? null : HttpUrl.parse(url);
        if (named == null || !(named.host().startsWith("203.0.113.") || named.host().endsWith(".example"))) {
            return url;
        }
        HttpUrl server = HttpUrl.parse(server());
        return named.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build().toString();
    }

    /** Whether the url lies on the setting's server, the app's own, where toServer sends the addresses the code names. */
    public static boolean onServer(String url) {
        HttpUrl page = url == null ? null : HttpUrl.parse(url);
        HttpUrl server = HttpUrl.parse(server());
        return page != null && page.scheme().equals(server.scheme()) && page.host().equals(server.host())
                && page.port() == server.port();
    }

    public Retrofit createRetrofit(String baseUrl) {
        return retrofit(baseUrl, new OkHttpClient.Builder());
    }

    /** A client whose requests carry the login's token and absTk headers. */
    public Retrofit createRetrofitWithToken(String baseUrl, final String token, final String absTk) {
        return retrofit(baseUrl, new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                return chain.proceed(chain.request().newBuilder()
                        .header("token", token).header("absTk", absTk).build());
            }
        }));
    }

    private Retrofit retrofit(String baseUrl, OkHttpClient.Builder client) {
        String url = toServer(baseUrl);
        if (HttpUrl.parse(url) == null) {
            url = server() + "/";
        }
        return new Retrofit.Builder().baseUrl(url).client(client.build())
                .addConverterFactory(GsonConverterFactory.create()).build();
    }

    public void enqueue(Call call, final ResultListener listener, final int requestCode) {
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful() && response.body() != null) {
                    listener.onSuccess(response.body(), requestCode);
                } else {
                    listener.onError(requestCode);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (call.isCanceled()) {
                    listener.onCancel(requestCode);
                } else {
                    listener.onError(requestCode);
                }
            }
        });
    }

    /** As enqueue, with a loading dialog showing the message until the reply; cancelling it cancels the call. */
    public void enqueueWithLoading(final Call call, final ResultListener listener, int requestCode, String message,
                                   boolean cancelable, Context context) {
        final LoadingDialog dialog = LoadingDialog.create(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                call.cancel();
            }
        });
        dialog.show();
        enqueue(call, new ResultListener() {
            @Override
            public void onSuccess(Object result, int requestCode) {
                dialog.dismiss();
                listener.onSuccess(result, requestCode);
            }

            @Override
            public void onError(int requestCode) {
                dialog.dismiss();
                listener.onError(requestCode);
            }

            @Override
            public void onCancel(int requestCode) {
                dialog.dismiss();
                listener.onCancel(requestCode);
            }
        }, requestCode);
    }
}
