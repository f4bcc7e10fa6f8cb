package app.bingo2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * Holds only static lookup tables built once at class initialisation; nothing here needs an
 * instance.
 */
public abstract class BingoIcons {

    /**
     * Order of this list fixes the iteration order of both maps and of keys below.
     */
    public static final List<BingoIcon> ALL_ICONS;
    /**
     * Lookup from icon key to its drawable resource ID, one entry per distinct key.
     */
    public static final LinkedHashMap<String, Integer> keyToDrawableRes;
    /**
     * Lookup from icon key to the name shown to users, one entry per distinct key.
     */
    public static final LinkedHashMap<String, String> keyToDisplayName;
    /**
     * Keys in ALL_ICONS order; unlike the maps, a repeated key would appear here twice.
     */
    public static final ArrayList<String> keys;

    static {
        // Keys must be unique: a repeated key keeps its first position in the maps but takes the
        // later entry's values, so the maps would shrink while keys would not. The resource
        // numbers are literals, so they stay right only while they equal the generated resource
        // IDs.
        ALL_ICONS = Arrays.asList(new BingoIcon[]{
                new BingoIcon("default_bingo", 2131231105, "Bingo (Default)"),
                new BingoIcon("cruz", 2131231139, "Cruz"),
                new BingoIcon("trebol", 2131231067, "Trébol"),
                new BingoIcon("corazon", 2131231202, "Corazón"),
                new BingoIcon("bag_money", 2131231238, "Bolsa de dinero"),
                new BingoIcon("trofeo", 2131231320, "Trofeo"),
                new BingoIcon("dolar", 2131231259, "Dolar"),
                new BingoIcon("moto", 2131231241, "Moto"),
                new BingoIcon("medic_shield", 2131231235, "Escudo Médico"),
                new BingoIcon("bomba", 2131231108, "Bomba"),
                new BingoIcon("police_shield", 2131231272, "Escudo Policia"),
                new BingoIcon("smile", 2131231291, "Feliz"),
                new BingoIcon("cartas", 2131231123, "Cartas"),
                new BingoIcon("corazon_smile", 2131231203, "Corazon Feliz"),
                new BingoIcon("diamond", 2131231164, "Diamante"),
                new BingoIcon("hand_tec", 2131231197, "Mano Tecno"),
                new BingoIcon("snow", 2131231292, "Nieve"),
                new BingoIcon("pine", 2131231268, "Arbol Pino"),
                new BingoIcon("sun", 2131231302, "Sol"),
                new BingoIcon("star", 2131231295, "Estrella"),
                new BingoIcon("moon", 2131231239, "Luna"),
                new BingoIcon("saturn", 2131231283, "Saturno"),
                new BingoIcon("flower", 2131231178, "Flor"),
                new BingoIcon("futbol", 2131231187, "Futbol"),
                new BingoIcon("anonimo", 2131231063, "Anónimo"),
                new BingoIcon("cafe", 2131231111, "Café"),
                new BingoIcon("chess", 2131231127, "Ajedréz"),
                new BingoIcon("dado", 2131231161, "Dado"),
                new BingoIcon("corona", 2131231138, "Corona"),
                new BingoIcon("hoja", 2131231211, "Hoja"),
                new BingoIcon("fuego", 2131231175, "Fuego"),
                new BingoIcon("game_controller", 2131231189, "Mando"),
                new BingoIcon("rayo", 2131231276, "Rayo"),
                new BingoIcon("herramienta_electrica", 2131231208, "Herramienta eléctrica"),
                new BingoIcon("hand_bones", 2131231234, "Mano de Hueso"),
                new BingoIcon("rocket", 2131231135, "Cohete"),
                new BingoIcon("anzuelo", 2131231064, "Anzuelo"),
                new BingoIcon("skull", 2131231113, "Calavera"),
                new BingoIcon("eagle", 2131231168, "Aguila"),
                new BingoIcon("palm", 2131231260, "Palma"),
                new BingoIcon("oil_barrel", 2131231256, "Barril de petroleo"),
                new BingoIcon("swords", 2131231303, "Espadas"),
                new BingoIcon("helicopter", 2131231206, "Helicoptero"),
                new BingoIcon("chef", 2131231126, "Chef"),
                new BingoIcon("dentista", 2131231163, "Dentista"),
                new BingoIcon("exercise", 2131231171, "Ejercicio"),
                new BingoIcon("kilometraje", 2131231220, "Kilometraje"),
                new BingoIcon("coco", 2131231134, "Coco"),
                new BingoIcon("flag_korean", 2131231177, "Bandera de Corea"),
                new BingoIcon("symbol_korean", 2131231304, "Simbolo de Corea"),
                new BingoIcon("japan_lamp", 2131231217, "Lampara de Japón"),
                new BingoIcon("fast_food", 2131231173, "Comida rápida"),
                new BingoIcon("burger", 2131231110, "Hamburguesa"),
                new BingoIcon("car", 2131231121, "Car"),
                new BingoIcon("star_light", 2131231296, "Luz Estrella"),
                new BingoIcon("heart_usa", 2131231204, "Corazón de Estados Unidos"),
                new BingoIcon("heart_ve", 2131231205, "Corazón de Venezuela"),
                new BingoIcon("puzzles", 2131231274, "Puzzles"),
                new BingoIcon("toys", 2131231308, "Juguetes"),
                new BingoIcon("baby_car", 2131231070, "Carro de Bebe"),
                new BingoIcon("baby", 2131231069, "Bebe"),
                new BingoIcon("rose", 2131231280, "Rosa"),
                new BingoIcon("foot", 2131231267, "Pie"),
                new BingoIcon("tetero", 2131231305, "Tetero"),
                new BingoIcon("bear_love", 2131231101, "Amor de Oso"),
                new BingoIcon("birds_love", 2131231106, "Amor de aves"),
                new BingoIcon("freedom", 2131231185, "Libertad"),
                new BingoIcon("peace", 2131231263, "Paz"),
                new BingoIcon("drop", 2131231167, "Gota"),
                new BingoIcon("cake", 2131231112, "Pastel"),
                new BingoIcon("cupcake", 2131231140, "Cupcake"),
                new BingoIcon("caramel", 2131231122, "Caramelo"),
                new BingoIcon("open_book", 2131231258, "Libro abierto"),
                new BingoIcon("back_book", 2131231074, "Libro abierto atras"),
                new BingoIcon("flower_girasol", 2131231180, "Flor Girasol"),
                new BingoIcon("flower_blue", 2131231179, "Flor Azul"),
                new BingoIcon("flower_red", 2131231182, "Flor Roja"),
                new BingoIcon("flower_white", 2131231183, "Flor Blanca"),
                new BingoIcon("flower_zakura", 2131231184, "Flor Zakura"),
                new BingoIcon("flower_purple", 2131231181, "Flor Morada"),
                new BingoIcon("spiral_flower", 2131231294, "Flor Espiral"),
                new BingoIcon("tree_zakura", 2131231310, "Arbol Zakura"),
                new BingoIcon("baby_sleep", 2131231071, "Bebe Durmiendo"),
                new BingoIcon("baby_sleep_moon", 2131231072, "Luna Durmiendo"),
                new BingoIcon("fingers_crossed", 2131231174, "Dedos Cruzados"),
                new BingoIcon("fingers_heart", 2131231196, "Dedos Corazón"),
                new BingoIcon("kitty", 2131231222, "Gatito"),
                new BingoIcon("kitty_footer", 2131231223, "Pies de Gatito"),
                new BingoIcon("kiss", 2131231221, "Beso"),
                new BingoIcon("cloud", 2131231133, "Nube"),
                new BingoIcon("katana", 2131231218, "Katana"),
                new BingoIcon("hive", 2131231210, "Colmena"),
                new BingoIcon("bee", 2131231102, "Abeja"),
                new BingoIcon("rabbit", 2131231275, "Conejo"),
                new BingoIcon("cute_rabbit", 2131231155, "Lindo Conejo"),
                new BingoIcon("cute_hamster", 2131231146, "Lindo Hamster"),
                new BingoIcon("cute_elephant", 2131231144, "Lindo Elefante"),
                new BingoIcon("cute_reindeer", 2131231156, "Lindo Reno"),
                new BingoIcon("cute_duck", 2131231143, "Lindo Pato"),
                new BingoIcon("cute_goat", 2131231145, "Lindo Cabra"),
                new BingoIcon("cute_pig", 2131231153, "Lindo Cerdo"),
                new BingoIcon("cute_mouse", 2131231150, "Lindo Raton"),
                new BingoIcon("cute_dolphin", 2131231142, "Lindo Delfín"),
                new BingoIcon("cute_penguin", 2131231152, "Lindo Pingüino"),
                new BingoIcon("cute_monkey", 2131231149, "Lindo Mono"),
                new BingoIcon("cute_panda", 2131231151, "Lindo Panda"),
                new BingoIcon("cute_sheep", 2131231157, "Lindo Oveja"),
                new BingoIcon("cute_squid", 2131231158, "Lindo Calamar"),
                new BingoIcon("cute_tiger", 2131231159, "Lindo Tigre"),
                new BingoIcon("cute_unicorn", 2131231160, "Lindo Unicornio"),
                new BingoIcon("cute_koala", 2131231148, "Lindo Coala"),
                new BingoIcon("cute_pio", 2131231154, "Lindo Pollito"),
                new BingoIcon("cute_heart", 2131231147, "Lindo Corazon"),
                new BingoIcon("cute_camera", 2131231141, "Linda Cámara"),
                new BingoIcon("cat", 2131231124, "Gato"),
                new BingoIcon("dog", 2131231165, "Perro"),
                new BingoIcon("bone", 2131231109, "Hueso"),
                new BingoIcon("fish", 2131231176, "Pescado"),
                new BingoIcon("note_1", 2131231250, "Nota Musical 1"),
                new BingoIcon("note_2", 2131231251, "Nota Musical 2"),
                new BingoIcon("guitar_electric", 2131231195, "Guitarra Eléctrica"),
                new BingoIcon("guitar_acoustic", 2131231194, "Guitarra Acústica"),
                new BingoIcon("poop", 2131231273, "Popó"),
                new BingoIcon("streak", 2131231299, "Racha"),
                new BingoIcon("pen", 2131231264, "Lapiz"),
                new BingoIcon("pen_2", 2131231265, "Lapiz 2"),
                new BingoIcon("necklace", 2131231248, "Collar"),
                new BingoIcon("hat_4", 2131231201, "Sombrero 4"),
                new BingoIcon("hat_3", 2131231200, "Sombrero 3"),
                new BingoIcon("hat_2", 2131231199, "Sombrero 2"),
                new BingoIcon("hat_1", 2131231198, "Sombrero 1"),
                new BingoIcon("tobacco", 2131231307, "Tabaco"),
                new BingoIcon("magic_smoke", 2131231233, "Humo Mágico"),
                new BingoIcon("icecream", 2131231212, "Helado"),
                new BingoIcon("icecream_face", 2131231213, "Helado Feliz")
        });

        // Map capacities are never below 16
        int drawableCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(ALL_ICONS, 10));
        // The floor of 16 is applied here whatever mapCapacity returns, matching the LinkedHashMap
        // default capacity.
        keyToDrawableRes = new LinkedHashMap<String, Integer>(drawableCapacity < 16 ? 16 : drawableCapacity);
        for (BingoIcon icon : ALL_ICONS) {
            // Local alias only; every entry goes into the shared static map.
            LinkedHashMap<String, Integer> drawableMap = keyToDrawableRes;
            // put overwrites silently, so a duplicate key raises no error here.
            drawableMap.put(icon.key, icon.drawableRes);
        }

        int nameCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(ALL_ICONS, 10));
        // Same floor as the drawable map, written with the comparison reversed; both branches give
        // at least 16.
        keyToDisplayName = new LinkedHashMap<String, String>(nameCapacity >= 16 ? nameCapacity : 16);
        for (BingoIcon icon : ALL_ICONS) {
            LinkedHashMap<String, String> nameMap = keyToDisplayName;
            // Insertion order follows ALL_ICONS, so iterating this map lists names in the same
            // order as keyToDrawableRes.
            nameMap.put(icon.key, icon.displayName);
        }

        // Sized to the exact icon count, so adding every key needs no growth.
        keys = new ArrayList<String>(CollectionsKt.collectionSizeOrDefault(ALL_ICONS, 10));
        for (BingoIcon icon : ALL_ICONS) {
            ArrayList<String> keyList = keys;
            // Every entry is appended, including any repeated key, so this list can be longer than
            // either map.
            keyList.add(icon.key);
        }
    }
}
