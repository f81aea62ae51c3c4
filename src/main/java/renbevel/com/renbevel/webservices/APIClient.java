package renbevel.com.renbevel.webservices;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import renbevel.com.renbevel.tools.Config;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit instance for the backend at Config.BASE_URL, with JSON bodies through Gson.
 * Callbacks are posted to the main thread, so the screens may touch their views in them.
 */
public class APIClient {
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Config.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
