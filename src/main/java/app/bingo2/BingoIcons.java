/*
 * Builds a fixed catalogue of bingo icons once, at class load, along with three lookup views
 * derived from it. The static initializer first fills ALL_ICONS in display order. It then walks
 * that list three separate times to fill keyToDrawableRes, keyToDisplayName and keys, so every
 * view keeps the list's order. The views match ALL_ICONS only as it stood during initialization,
 * because nothing rebuilds them afterwards. All members are static, so callers reach the data
 * through the class itself.
 */
package app.bingo2;

import com.draridor.bingowin.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * Declared abstract and given no instance members, so it cannot be created with new and serves
 * only as a holder for the static catalogue.
 */
public abstract class BingoIcons {

    /**
     * This is a fixed-size list from Arrays.asList: set can replace entries, but add and remove
     * throw UnsupportedOperationException. Its order sets the iteration order of every derived
     * view below.
     */
    public static final List<BingoIcon> ALL_ICONS;
    /**
     * Maps each icon key to its drawable resource ID and iterates in ALL_ICONS order, because
     * LinkedHashMap keeps insertion order. If two icons shared a key, the entry would keep the
     * first one's position but hold the later one's ID.
     */
    public static final LinkedHashMap<String, Integer> keyToDrawableRes;
    /**
     * Maps each key to its human-readable label, in the same order as keyToDrawableRes, since both
     * are filled by walking ALL_ICONS front to back.
     */
    public static final LinkedHashMap<String, String> keyToDisplayName;
    /**
     * Holds the keys as a list, so a position here matches the same position in ALL_ICONS. Unlike
     * the maps, it keeps duplicates, so a repeated key would make this list longer than either
     * map.
     */
    public static final ArrayList<String> keys;

    static {
        // Each entry gives a lookup key, a resource ID from R.drawable and a label. The maps index
        // by the key, not by list position, so adding an icon needs one new line here and the
        // three views pick it up. With the entries below, the list holds 135 icons.
        ALL_ICONS = Arrays.asList(new BingoIcon[]{
                new BingoIcon("default_bingo", R.drawable.default_bingo, "Bingo (Default)"),
                new BingoIcon("cruz", R.drawable.bingo_icon_cruz, "Cruz"),
                new BingoIcon("trebol", R.drawable.bingo_icon_trebol, "Trébol"),
                new BingoIcon("corazon", R.drawable.bingo_icon_corazon, "Corazón"),
                new BingoIcon("bag_money", R.drawable.bingo_icon_bag_money, "Bolsa de dinero"),
                new BingoIcon("trofeo", R.drawable.bingo_icon_trofeo, "Trofeo"),
                new BingoIcon("dolar", R.drawable.bingo_icon_dolar, "Dolar"),
                new BingoIcon("moto", R.drawable.bingo_icon_moto, "Moto"),
                new BingoIcon("medic_shield", R.drawable.bingo_icon_medic_shield, "Escudo Médico"),
                new BingoIcon("bomba", R.drawable.bingo_icon_bomba, "Bomba"),
                new BingoIcon("police_shield", R.drawable.bingo_icon_police_shield, "Escudo Policia"),
                new BingoIcon("smile", R.drawable.bingo_icon_smile, "Feliz"),
                new BingoIcon("cartas", R.drawable.bingo_icon_cartas, "Cartas"),
                new BingoIcon("corazon_smile", R.drawable.bingo_icon_corazon_smile, "Corazon Feliz"),
                new BingoIcon("diamond", R.drawable.bingo_icon_diamond, "Diamante"),
                new BingoIcon("hand_tec", R.drawable.bingo_icon_hand_tec, "Mano Tecno"),
                new BingoIcon("snow", R.drawable.bingo_icon_snow, "Nieve"),
                new BingoIcon("pine", R.drawable.bingo_icon_pine, "Arbol Pino"),
                new BingoIcon("sun", R.drawable.ic_sun, "Sol"),
                new BingoIcon("star", R.drawable.bingo_icon_star, "Estrella"),
                new BingoIcon("moon", R.drawable.ic_moon, "Luna"),
                new BingoIcon("saturn", R.drawable.bingo_icon_saturn, "Saturno"),
                new BingoIcon("flower", R.drawable.bingo_icon_flower, "Flor"),
                new BingoIcon("futbol", R.drawable.bingo_icon_futbol, "Futbol"),
                new BingoIcon("anonimo", R.drawable.bingo_icon_anonimo, "Anónimo"),
                new BingoIcon("cafe", R.drawable.bingo_icon_cafe, "Café"),
                new BingoIcon("chess", R.drawable.bingo_icon_chess, "Ajedréz"),
                new BingoIcon("dado", R.drawable.bingo_icon_dado, "Dado"),
                new BingoIcon("corona", R.drawable.bingo_icon_corona, "Corona"),
                new BingoIcon("hoja", R.drawable.bingo_icon_hoja, "Hoja"),
                new BingoIcon("fuego", R.drawable.bingo_icon_fuego, "Fuego"),
                new BingoIcon("game_controller", R.drawable.bingo_icon_game_controller, "Mando"),
                new BingoIcon("rayo", R.drawable.bingo_icon_rayo, "Rayo"),
                new BingoIcon("herramienta_electrica", R.drawable.bingo_icon_herramienta_electrica, "Herramienta eléctrica"),
                new BingoIcon("hand_bones", R.drawable.bingo_icon_hand_bones, "Mano de Hueso"),
                new BingoIcon("rocket", R.drawable.bingo_icon_rocket, "Cohete"),
                new BingoIcon("anzuelo", R.drawable.bingo_icon_anzuelo, "Anzuelo"),
                new BingoIcon("skull", R.drawable.bingo_icon_skull, "Calavera"),
                new BingoIcon("eagle", R.drawable.bingo_icon_eagle, "Aguila"),
                new BingoIcon("palm", R.drawable.bingo_icon_palm, "Palma"),
                new BingoIcon("oil_barrel", R.drawable.bingo_icon_oil_barrel, "Barril de petroleo"),
                new BingoIcon("swords", R.drawable.bingo_icon_swords, "Espadas"),
                new BingoIcon("helicopter", R.drawable.bingo_icon_helicopter, "Helicoptero"),
                new BingoIcon("chef", R.drawable.bingo_icon_chef, "Chef"),
                new BingoIcon("dentista", R.drawable.bingo_icon_dentista, "Dentista"),
                new BingoIcon("exercise", R.drawable.bingo_icon_exercise, "Ejercicio"),
                new BingoIcon("kilometraje", R.drawable.bingo_icon_kilometraje, "Kilometraje"),
                new BingoIcon("coco", R.drawable.bingo_icon_coco, "Coco"),
                new BingoIcon("flag_korean", R.drawable.bingo_icon_flag_korean, "Bandera de Corea"),
                new BingoIcon("symbol_korean", R.drawable.bingo_icon_symbol_korean, "Simbolo de Corea"),
                new BingoIcon("japan_lamp", R.drawable.bingo_icon_japan_lamp, "Lampara de Japón"),
                new BingoIcon("fast_food", R.drawable.bingo_icon_fast_food, "Comida rápida"),
                new BingoIcon("burger", R.drawable.bingo_icon_burger, "Hamburguesa"),
                new BingoIcon("car", R.drawable.bingo_icon_car, "Car"),
                new BingoIcon("star_light", R.drawable.bingo_icon_star_light, "Luz Estrella"),
                new BingoIcon("heart_usa", R.drawable.bingo_icon_heart_usa, "Corazón de Estados Unidos"),
                new BingoIcon("heart_ve", R.drawable.bingo_icon_heart_ve, "Corazón de Venezuela"),
                new BingoIcon("puzzles", R.drawable.bingo_icon_puzzles, "Puzzles"),
                new BingoIcon("toys", R.drawable.bingo_icon_toys, "Juguetes"),
                new BingoIcon("baby_car", R.drawable.bingo_icon_baby_car, "Carro de Bebe"),
                new BingoIcon("baby", R.drawable.bingo_icon_baby, "Bebe"),
                new BingoIcon("rose", R.drawable.bingo_icon_rose, "Rosa"),
                new BingoIcon("foot", R.drawable.bingo_icon_foot, "Pie"),
                new BingoIcon("tetero", R.drawable.bingo_icon_tetero, "Tetero"),
                new BingoIcon("bear_love", R.drawable.bingo_icon_bear_love, "Amor de Oso"),
                new BingoIcon("birds_love", R.drawable.bingo_icon_birds_love, "Amor de aves"),
                new BingoIcon("freedom", R.drawable.bingo_icon_freedom, "Libertad"),
                new BingoIcon("peace", R.drawable.bingo_icon_peace, "Paz"),
                new BingoIcon("drop", R.drawable.bingo_icon_drop, "Gota"),
                new BingoIcon("cake", R.drawable.bingo_icon_cake, "Pastel"),
                new BingoIcon("cupcake", R.drawable.bingo_icon_cupcake, "Cupcake"),
                new BingoIcon("caramel", R.drawable.bingo_icon_caramel, "Caramelo"),
                new BingoIcon("open_book", R.drawable.bingo_icon_open_book, "Libro abierto"),
                new BingoIcon("back_book", R.drawable.bingo_icon_back_book, "Libro abierto atras"),
                new BingoIcon("flower_girasol", R.drawable.bingo_icon_flower_girasol, "Flor Girasol"),
                new BingoIcon("flower_blue", R.drawable.bingo_icon_flower_blue, "Flor Azul"),
                new BingoIcon("flower_red", R.drawable.bingo_icon_flower_red, "Flor Roja"),
                new BingoIcon("flower_white", R.drawable.bingo_icon_flower_white, "Flor Blanca"),
                new BingoIcon("flower_zakura", R.drawable.bingo_icon_flower_zakura, "Flor Zakura"),
                new BingoIcon("flower_purple", R.drawable.bingo_icon_flower_purple, "Flor Morada"),
                new BingoIcon("spiral_flower", R.drawable.bingo_icon_spiral_flower, "Flor Espiral"),
                new BingoIcon("tree_zakura", R.drawable.bingo_icon_tree_zakura, "Arbol Zakura"),
                new BingoIcon("baby_sleep", R.drawable.bingo_icon_baby_sleep, "Bebe Durmiendo"),
                new BingoIcon("baby_sleep_moon", R.drawable.bingo_icon_baby_sleep_moon, "Luna Durmiendo"),
                new BingoIcon("fingers_crossed", R.drawable.bingo_icon_fingers_crossed, "Dedos Cruzados"),
                new BingoIcon("fingers_heart", R.drawable.bingo_icon_fingers_heart, "Dedos Corazón"),
                new BingoIcon("kitty", R.drawable.bingo_icon_kitty, "Gatito"),
                new BingoIcon("kitty_footer", R.drawable.bingo_icon_kitty_footer, "Pies de Gatito"),
                new BingoIcon("kiss", R.drawable.bingo_icon_kiss, "Beso"),
                new BingoIcon("cloud", R.drawable.bingo_icon_cloud, "Nube"),
                new BingoIcon("katana", R.drawable.bingo_icon_katana, "Katana"),
                new BingoIcon("hive", R.drawable.bingo_icon_hive, "Colmena"),
                new BingoIcon("bee", R.drawable.bingo_icon_bee, "Abeja"),
                new BingoIcon("rabbit", R.drawable.bingo_icon_rabbit, "Conejo"),
                new BingoIcon("cute_rabbit", R.drawable.bingo_icon_cute_rabbit, "Lindo Conejo"),
                new BingoIcon("cute_hamster", R.drawable.bingo_icon_cute_hamster, "Lindo Hamster"),
                new BingoIcon("cute_elephant", R.drawable.bingo_icon_cute_elephant, "Lindo Elefante"),
                new BingoIcon("cute_reindeer", R.drawable.bingo_icon_cute_reindeer, "Lindo Reno"),
                new BingoIcon("cute_duck", R.drawable.bingo_icon_cute_duck, "Lindo Pato"),
                new BingoIcon("cute_goat", R.drawable.bingo_icon_cute_goat, "Lindo Cabra"),
                new BingoIcon("cute_pig", R.drawable.bingo_icon_cute_pig, "Lindo Cerdo"),
                new BingoIcon("cute_mouse", R.drawable.bingo_icon_cute_mouse, "Lindo Raton"),
                new BingoIcon("cute_dolphin", R.drawable.bingo_icon_cute_dolphin, "Lindo Delfín"),
                new BingoIcon("cute_penguin", R.drawable.bingo_icon_cute_penguin, "Lindo Pingüino"),
                new BingoIcon("cute_monkey", R.drawable.bingo_icon_cute_monkey, "Lindo Mono"),
                new BingoIcon("cute_panda", R.drawable.bingo_icon_cute_panda, "Lindo Panda"),
                new BingoIcon("cute_sheep", R.drawable.bingo_icon_cute_sheep, "Lindo Oveja"),
                new BingoIcon("cute_squid", R.drawable.bingo_icon_cute_squid, "Lindo Calamar"),
                new BingoIcon("cute_tiger", R.drawable.bingo_icon_cute_tiger, "Lindo Tigre"),
                new BingoIcon("cute_unicorn", R.drawable.bingo_icon_cute_unicorn, "Lindo Unicornio"),
                new BingoIcon("cute_koala", R.drawable.bingo_icon_cute_koala, "Lindo Coala"),
                new BingoIcon("cute_pio", R.drawable.bingo_icon_cute_pio, "Lindo Pollito"),
                new BingoIcon("cute_heart", R.drawable.bingo_icon_cute_heart, "Lindo Corazon"),
                new BingoIcon("cute_camera", R.drawable.bingo_icon_cute_camera, "Linda Cámara"),
                new BingoIcon("cat", R.drawable.bingo_icon_cat, "Gato"),
                new BingoIcon("dog", R.drawable.bingo_icon_dog, "Perro"),
                new BingoIcon("bone", R.drawable.bingo_icon_bone, "Hueso"),
                new BingoIcon("fish", R.drawable.bingo_icon_fish, "Pescado"),
                new BingoIcon("note_1", R.drawable.bingo_icon_note_1, "Nota Musical 1"),
                new BingoIcon("note_2", R.drawable.bingo_icon_note_2, "Nota Musical 2"),
                new BingoIcon("guitar_electric", R.drawable.bingo_icon_guitar_electric, "Guitarra Eléctrica"),
                new BingoIcon("guitar_acoustic", R.drawable.bingo_icon_guitar_acoustic, "Guitarra Acústica"),
                new BingoIcon("poop", R.drawable.bingo_icon_poop, "Popó"),
                new BingoIcon("streak", R.drawable.bingo_icon_streak, "Racha"),
                new BingoIcon("pen", R.drawable.bingo_icon_pen, "Lapiz"),
                new BingoIcon("pen_2", R.drawable.bingo_icon_pen_2, "Lapiz 2"),
                new BingoIcon("necklace", R.drawable.bingo_icon_necklace, "Collar"),
                new BingoIcon("hat_4", R.drawable.bingo_icon_hat_4, "Sombrero 4"),
                new BingoIcon("hat_3", R.drawable.bingo_icon_hat_3, "Sombrero 3"),
                new BingoIcon("hat_2", R.drawable.bingo_icon_hat_2, "Sombrero 2"),
                new BingoIcon("hat_1", R.drawable.bingo_icon_hat_1, "Sombrero 1"),
                new BingoIcon("tobacco", R.drawable.bingo_icon_tobacco, "Tabaco"),
                new BingoIcon("magic_smoke", R.drawable.bingo_icon_magic_smoke, "Humo Mágico"),
                new BingoIcon("icecream", R.drawable.bingo_icon_icecream, "Helado"),
                new BingoIcon("icecream_face", R.drawable.bingo_icon_icecream_face, "Helado Feliz")
        });

        // Map capacities are never below 16
        int drawableCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(ALL_ICONS, 10));
        // Sizes the map so it holds every icon without rehashing. collectionSizeOrDefault returns
        // ALL_ICONS.size() because the list is a Collection; the 10 is used only for plain
        // iterables. mapCapacity divides by the default 0.75 load factor and adds one. For 135
        // icons that gives (int)(135 / 0.75 + 1) = 181, well above the floor of 16 applied here.
        keyToDrawableRes = new LinkedHashMap<String, Integer>(drawableCapacity < 16 ? 16 : drawableCapacity);
        // First of three independent passes over the list. Their order does not matter, but each
        // needs ALL_ICONS already assigned, which holds because the list is built first in this
        // same initializer.
        for (BingoIcon icon : ALL_ICONS) {
            // Reads the static field into a local on each iteration, which behaves the same as
            // calling put on keyToDrawableRes directly.
            LinkedHashMap<String, Integer> drawableMap = keyToDrawableRes;
            // Autoboxes the int resource ID to Integer for storage. A get for a key that is not
            // present returns null, so unboxing that result directly would throw
            // NullPointerException.
            drawableMap.put(icon.key, icon.drawableRes);
        }

        // Repeats the sizing used for the drawable map, again 181 for 135 icons; the ternary
        // applies the same floor of 16, written the other way round.
        int nameCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(ALL_ICONS, 10));
        keyToDisplayName = new LinkedHashMap<String, String>(nameCapacity >= 16 ? nameCapacity : 16);
        // Second pass, which fills the labels in the same key order as the drawable map.
        for (BingoIcon icon : ALL_ICONS) {
            LinkedHashMap<String, String> nameMap = keyToDisplayName;
            // Labels are plain text and need not be unique; only the key decides which map entry
            // an icon occupies.
            nameMap.put(icon.key, icon.displayName);
        }

        // Presized to exactly the icon count, 135 here, because each icon adds one key; an
        // ArrayList needs no load-factor headroom like the maps.
        keys = new ArrayList<String>(CollectionsKt.collectionSizeOrDefault(ALL_ICONS, 10));
        for (BingoIcon icon : ALL_ICONS) {
            ArrayList<String> keyList = keys;
            // Appends in list order, so keys.get(i) equals ALL_ICONS.get(i).key for every i, as
            // long as no entry of ALL_ICONS is later replaced through set.
            keyList.add(icon.key);
        }
    }
}
