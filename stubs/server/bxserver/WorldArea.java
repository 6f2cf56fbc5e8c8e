/*
 * Part of the backend stand-in (stubs/server): the scenic-spot search by keyword (in the spot's name,
 * city or introduction) for the place pickers, and one goods item for the goods sheet. Its seed (seed-world.json beside it) adds a few
 * scenic spots and the points (latitude, longitude) of the spots.
 */
package bxserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class WorldArea extends Area {

    @SuppressWarnings("unchecked")
    WorldArea(Store store) {
        super(store);
        Map<String, Object> seed = AccountArea.seed("seed-world.json");
        store.list("scenics").addAll((List<Map<String, Object>>) seed.get("scenics"));
        for (Map.Entry<String, Object> point : ((Map<String, Object>) seed.get("scenicPoints")).entrySet()) {
            Map<String, Object> scenic = store.find("scenics", "scenicCode", point.getKey());
            if (scenic != null) scenic.putAll((Map<String, Object>) point.getValue());
        }
        on("scenic/search", this::search);
        on("mall/goods/detail", this::goods);
    }

    private Object goods(Request r) {
        Map<String, Object> goods = store.find("goods", "goodsCode", r.text("goodsCode"));
        if (goods == null) {
            throw new Fail("10041", "no such goods");
        }
        return goods;
    }

    /** The spots whose name, city or introduction holds the keyword; none for an empty keyword. */
    private Object search(Request r) {
        String word = r.text("searchContent").trim();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> scenic : store.list("scenics")) {
            if (!word.isEmpty() && (String.valueOf(scenic.get("scenicName")).contains(word)
                    || String.valueOf(scenic.get("cityName")).contains(word)
                    || String.valueOf(scenic.get("introduce")).contains(word))) {
                found.add(new LinkedHashMap<>(scenic));
            }
        }
        return found;
    }
}
