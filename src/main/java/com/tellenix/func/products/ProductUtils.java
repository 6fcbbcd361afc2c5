/*
 * Reads the list of shipped products from a raw JSON resource into simple type-and-name items.
 */
package com.tellenix.func.products;

import android.content.Context;

import com.google.gson.Gson;
import com.sytatia.escode.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

/**
 * The products (exam subjects) this build of the app ships, read from res/raw/products.json.
 */
public class ProductUtils {

    public static class ProductItem {
        public String productType;
        public String productName;
    }

    public static List<ProductItem> readProductItems(Context context) throws IOException {
        InputStream in = context.getResources().openRawResource(R.raw.products);
        try {
            ProductItem[] items = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), ProductItem[].class);
            // Arrays.asList returns a fixed-size list backed by the array.
            return Arrays.asList(items);
        } catch (RuntimeException e) {
            // Gson parse failures are runtime exceptions, so they are wrapped here, and callers
            // see every failure as an IOException.
            throw new IOException("bad product list", e);
        } finally {
            // Closes the stream on success and on failure alike.
            in.close();
        }
    }
}
