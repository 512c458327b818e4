/*
 * Gathers fixed tables of image identifiers so other code can pick an image by category and
 * position without computing anything. Integer ids from ResourceIds, ResIds and R are grouped into
 * sixteen two-entry arrays, twelve larger per-category arrays, a 50-entry thumb list, an 80-entry
 * image list and four five-entry frame lists. Sixteen String arrays hold 28 HTTPS JPEG URL strings
 * each, one array for each category name used by the two-entry arrays. There are no methods. All
 * state is public static arrays that the JVM fills once, in declaration order, when the class is
 * first initialized, and every reader shares those same array objects; only the field names tie
 * one category's arrays together.
 */
package app.backgrounds;

import com.dalrotix.romantic.photo.frames.R;

/**
 * Declared abstract with no abstract members and no constructor, so the compiler rejects new
 * BackgroundCatalog() and the fields are reached through the class name. A subclass could still be
 * declared, and it would see these same static arrays, not copies. No field is final, so any code
 * may assign a new array to a field or overwrite one element, and that change is visible to every
 * later reader in the process.
 */
public abstract class BackgroundCatalog {
    /**
     * Two-entry category array, and the pattern for all sixteen *PairResIds fields: index 0 holds
     * the constant with suffix 1 and index 1 the one with suffix 2. Only 0 and 1 are valid, and
     * index 2 throws ArrayIndexOutOfBoundsException. Being Integer[] rather than int[], it can go
     * where Object arrays or generics are expected. For example, Arrays.asList(springPairResIds)
     * is a List<Integer> of size 2, while the same call on an int[] gives a one-element
     * List<int[]>. Spring has springUrls but no springResIds array.
     */
    public static Integer[] springPairResIds = { ResourceIds.springPairImage1, ResourceIds.springPairImage2 };
    /**
     * Walls, like spring, has a 28-entry wallsUrls array and no larger local array. Its remote
     * file names use a singular stem that differs from this field's category word.
     */
    public static Integer[] wallsPairResIds = { ResourceIds.wallsPairImage1, ResourceIds.wallsPairImage2 };
    /**
     * Wonders is another category with only this pair and the 28 strings in wondersUrls. Code that
     * expects a wondersResIds field for every category will find none here.
     */
    public static Integer[] wondersPairResIds = { ResourceIds.wondersPairImage1, ResourceIds.wondersPairImage2 };
    /**
     * Zoo completes the four categories (spring, walls, wonders, zoo) that have a pair and URLs
     * but no larger local array. The other twelve pair fields each have a *ResIds namesake further
     * down.
     */
    public static Integer[] zooPairResIds = { ResourceIds.zooPairImage1, ResourceIds.zooPairImage2 };
    /**
     * Built from its own abstractPairImage constants, not from elements of abstractResIds. Editing
     * or reordering one of the two abstract arrays therefore leaves the other unchanged.
     */
    public static Integer[] abstractPairResIds = { ResourceIds.abstractPairImage1, ResourceIds.abstractPairImage2 };
    /**
     * Birthday pair. Its namesakes are birthdayResIds with 15 entries and birthdayUrls with 28, so
     * indices 0 and 1 are the only positions valid in all three birthday arrays.
     */
    public static Integer[] birthdayPairResIds = { ResourceIds.birthdayPairImage1, ResourceIds.birthdayPairImage2 };
    /**
     * Buildings pair, with namesakes of 15 and 28 entries. Assigning an element to an int unboxes
     * it: int id = buildingsPairResIds[1] reads the Integer's value, and it would throw
     * NullPointerException if other code had set that slot to null.
     */
    public static Integer[] buildingsPairResIds = { ResourceIds.buildingsPairImage1, ResourceIds.buildingsPairImage2 };
    /**
     * Christmas pair, sized 2 like every *PairResIds field. Its namesakes christmasResIds and
     * christmasUrls hold 15 and 28 entries.
     */
    public static Integer[] christmasPairResIds = { ResourceIds.christmasPairImage1, ResourceIds.christmasPairImage2 };
    /**
     * Flowers pair, with namesakes of 15 and 28 entries. Arrays.asList returns a list backed by
     * the array itself, so Collections.shuffle(Arrays.asList(flowersPairResIds)) reorders this
     * shared array for every other reader too.
     */
    public static Integer[] flowersPairResIds = { ResourceIds.flowersPairImage1, ResourceIds.flowersPairImage2 };
    /**
     * Galaxy pair. Its namesakes galaxyResIds and galaxyUrls hold 15 and 28 entries.
     */
    public static Integer[] galaxyPairResIds = { ResourceIds.galaxyPairImage1, ResourceIds.galaxyPairImage2 };
    /**
     * Glitter pair. Its namesakes glitterResIds and glitterUrls hold 15 and 28 entries.
     */
    public static Integer[] glitterPairResIds = { ResourceIds.glitterPairImage1, ResourceIds.glitterPairImage2 };
    /**
     * Holi pair. Its larger array, holiResIds, is declared after neonResIds rather than with the
     * other fifteen-entry arrays, while holiUrls has the usual 28 entries.
     */
    public static Integer[] holiPairResIds = { ResourceIds.holiPairImage1, ResourceIds.holiPairImage2 };
    /**
     * Love pair. loveResIds is one of three 20-entry category arrays, with moto and nature, so
     * indices there run 0 to 19.
     */
    public static Integer[] lovePairResIds = { ResourceIds.lovePairImage1, ResourceIds.lovePairImage2 };
    /**
     * Moto pair. motoResIds has 20 entries and motoUrls has 28.
     */
    public static Integer[] motoPairResIds = { ResourceIds.motoPairImage1, ResourceIds.motoPairImage2 };
    /**
     * Nature pair. natureResIds has 20 entries and natureUrls has 28.
     */
    public static Integer[] naturePairResIds = { ResourceIds.naturePairImage1, ResourceIds.naturePairImage2 };
    /**
     * Neon pair. neonResIds, at 44 entries, is the largest category array in this class.
     */
    public static Integer[] neonPairResIds = { ResourceIds.neonPairImage1, ResourceIds.neonPairImage2 };

    /**
     * The only array filled from ResIds rather than ResourceIds: 50 ids in suffix order, so index
     * 0 is ResIds.thumb1 and index 49, the last valid one, is ResIds.thumb50. As an int[] it
     * stores primitives, with no boxing and no null slots. Arrays.asList on it returns a
     * single-element List<int[]>, so Arrays.stream(thumbResIds) is the way to get at the values as
     * a stream. If code pairs it by position with the 80-entry imageResIds, indices 50 to 79 of
     * that array have no entry here.
     */
    public static int[] thumbResIds = { ResIds.thumb1, ResIds.thumb2, ResIds.thumb3,
            ResIds.thumb4, ResIds.thumb5, ResIds.thumb6, ResIds.thumb7, ResIds.thumb8,
            ResIds.thumb9, ResIds.thumb10, ResIds.thumb11, ResIds.thumb12,
            ResIds.thumb13, ResIds.thumb14, ResIds.thumb15, ResIds.thumb16,
            ResIds.thumb17, ResIds.thumb18, ResIds.thumb19, ResIds.thumb20,
            ResIds.thumb21, ResIds.thumb22, ResIds.thumb23, ResIds.thumb24,
            ResIds.thumb25, ResIds.thumb26, ResIds.thumb27, ResIds.thumb28, ResIds.thumb29,
            ResIds.thumb30, ResIds.thumb31, ResIds.thumb32, ResIds.thumb33, ResIds.thumb34, ResIds.thumb35,
            ResIds.thumb36, ResIds.thumb37, ResIds.thumb38, ResIds.thumb39, ResIds.thumb40, ResIds.thumb41,
            ResIds.thumb42, ResIds.thumb43, ResIds.thumb44, ResIds.thumb45, ResIds.thumb46, ResIds.thumb47,
            ResIds.thumb48, ResIds.thumb49, ResIds.thumb50 };

    /**
     * Fifteen ids, abstractImage1 at index 0 through abstractImage15 at index 14; the suffix is
     * always the index plus one. Eight category arrays (abstract, birthday, buildings, christmas,
     * flowers, galaxy, glitter, holi) share this length. A bound written as index < 15 fits those
     * eight but not love, moto, nature or neon, whereas comparing with abstractResIds.length stays
     * correct if entries are added.
     */
    public static Integer[] abstractResIds = { ResourceIds.abstractImage1, ResourceIds.abstractImage2, ResourceIds.abstractImage3,
            ResourceIds.abstractImage4, ResourceIds.abstractImage5, ResourceIds.abstractImage6, ResourceIds.abstractImage7, ResourceIds.abstractImage8,
            ResourceIds.abstractImage9, ResourceIds.abstractImage10, ResourceIds.abstractImage11, ResourceIds.abstractImage12, ResourceIds.abstractImage13,
            ResourceIds.abstractImage14, ResourceIds.abstractImage15 };

    /**
     * Fifteen birthday ids, boxed once at class initialization. == on two elements compares
     * Integer objects. For values outside Integer's cached range (at least -128 to 127) it can be
     * false even when the ids are equal, while equals or intValue compares the values.
     */
    public static Integer[] birthdayResIds = { ResourceIds.birthdayImage1, ResourceIds.birthdayImage2, ResourceIds.birthdayImage3,
            ResourceIds.birthdayImage4, ResourceIds.birthdayImage5, ResourceIds.birthdayImage6, ResourceIds.birthdayImage7, ResourceIds.birthdayImage8,
            ResourceIds.birthdayImage9, ResourceIds.birthdayImage10, ResourceIds.birthdayImage11, ResourceIds.birthdayImage12, ResourceIds.birthdayImage13,
            ResourceIds.birthdayImage14, ResourceIds.birthdayImage15 };

    /**
     * Fifteen buildings ids in suffix order. Arrays.asList(buildingsResIds).indexOf(id) recovers a
     * position by equals and returns -1 when the id is absent. ResourceIds.buildingsImage4 is
     * found at index 3, unless an earlier slot holds the same value.
     */
    public static Integer[] buildingsResIds = { ResourceIds.buildingsImage1, ResourceIds.buildingsImage2, ResourceIds.buildingsImage3,
            ResourceIds.buildingsImage4, ResourceIds.buildingsImage5, ResourceIds.buildingsImage6, ResourceIds.buildingsImage7, ResourceIds.buildingsImage8,
            ResourceIds.buildingsImage9, ResourceIds.buildingsImage10, ResourceIds.buildingsImage11, ResourceIds.buildingsImage12, ResourceIds.buildingsImage13,
            ResourceIds.buildingsImage14, ResourceIds.buildingsImage15 };

    /**
     * Fifteen christmas ids. Like all twelve category arrays, it names constants from 1 upward and
     * stores them from index 0, so christmasImage15 sits at index 14.
     */
    public static Integer[] christmasResIds = { ResourceIds.christmasImage1, ResourceIds.christmasImage2, ResourceIds.christmasImage3,
            ResourceIds.christmasImage4, ResourceIds.christmasImage5, ResourceIds.christmasImage6, ResourceIds.christmasImage7, ResourceIds.christmasImage8,
            ResourceIds.christmasImage9, ResourceIds.christmasImage10, ResourceIds.christmasImage11, ResourceIds.christmasImage12, ResourceIds.christmasImage13,
            ResourceIds.christmasImage14, ResourceIds.christmasImage15 };

    /**
     * Fifteen flowers ids. new Random().nextInt(flowersResIds.length) returns 0 to 14, and each of
     * those is a valid index.
     */
    public static Integer[] flowersResIds = { ResourceIds.flowersImage1, ResourceIds.flowersImage2, ResourceIds.flowersImage3,
            ResourceIds.flowersImage4, ResourceIds.flowersImage5, ResourceIds.flowersImage6, ResourceIds.flowersImage7, ResourceIds.flowersImage8,
            ResourceIds.flowersImage9, ResourceIds.flowersImage10, ResourceIds.flowersImage11, ResourceIds.flowersImage12, ResourceIds.flowersImage13,
            ResourceIds.flowersImage14, ResourceIds.flowersImage15 };

    /**
     * Fifteen galaxy ids, last index 14. A list that put galaxyResIds and galaxyUrls end to end
     * would hold 15 + 28 = 43 items, with the first URL at position 15.
     */
    public static Integer[] galaxyResIds = { ResourceIds.galaxyImage1, ResourceIds.galaxyImage2, ResourceIds.galaxyImage3,
            ResourceIds.galaxyImage4, ResourceIds.galaxyImage5, ResourceIds.galaxyImage6, ResourceIds.galaxyImage7, ResourceIds.galaxyImage8,
            ResourceIds.galaxyImage9, ResourceIds.galaxyImage10, ResourceIds.galaxyImage11, ResourceIds.galaxyImage12, ResourceIds.galaxyImage13,
            ResourceIds.galaxyImage14, ResourceIds.galaxyImage15 };

    /**
     * Fifteen glitter ids, from glitterImage1 at index 0 to glitterImage15 at index 14.
     */
    public static Integer[] glitterResIds = { ResourceIds.glitterImage1, ResourceIds.glitterImage2, ResourceIds.glitterImage3,
            ResourceIds.glitterImage4, ResourceIds.glitterImage5, ResourceIds.glitterImage6, ResourceIds.glitterImage7, ResourceIds.glitterImage8,
            ResourceIds.glitterImage9, ResourceIds.glitterImage10, ResourceIds.glitterImage11, ResourceIds.glitterImage12, ResourceIds.glitterImage13,
            ResourceIds.glitterImage14, ResourceIds.glitterImage15 };

    /**
     * Twenty love ids, suffixes 1 to 20 at indices 0 to 19. That is five more than the
     * fifteen-entry categories and eight fewer than loveUrls.
     */
    public static Integer[] loveResIds = { ResourceIds.loveImage1, ResourceIds.loveImage2, ResourceIds.loveImage3,
            ResourceIds.loveImage4, ResourceIds.loveImage5, ResourceIds.loveImage6, ResourceIds.loveImage7, ResourceIds.loveImage8,
            ResourceIds.loveImage9, ResourceIds.loveImage10, ResourceIds.loveImage11, ResourceIds.loveImage12, ResourceIds.loveImage13,
            ResourceIds.loveImage14, ResourceIds.loveImage15, ResourceIds.loveImage16, ResourceIds.loveImage17, ResourceIds.loveImage18,
            ResourceIds.loveImage19, ResourceIds.loveImage20 };

    /**
     * Twenty moto ids, with motoImage20 at index 19, the last valid one.
     */
    public static Integer[] motoResIds = { ResourceIds.motoImage1, ResourceIds.motoImage2, ResourceIds.motoImage3,
            ResourceIds.motoImage4, ResourceIds.motoImage5, ResourceIds.motoImage6, ResourceIds.motoImage7, ResourceIds.motoImage8,
            ResourceIds.motoImage9, ResourceIds.motoImage10, ResourceIds.motoImage11, ResourceIds.motoImage12, ResourceIds.motoImage13,
            ResourceIds.motoImage14, ResourceIds.motoImage15, ResourceIds.motoImage16, ResourceIds.motoImage17, ResourceIds.motoImage18,
            ResourceIds.motoImage19, ResourceIds.motoImage20 };

    /**
     * Twenty nature ids, the same length as love and moto.
     */
    public static Integer[] natureResIds = { ResourceIds.natureImage1, ResourceIds.natureImage2, ResourceIds.natureImage3,
            ResourceIds.natureImage4, ResourceIds.natureImage5, ResourceIds.natureImage6, ResourceIds.natureImage7, ResourceIds.natureImage8,
            ResourceIds.natureImage9, ResourceIds.natureImage10, ResourceIds.natureImage11, ResourceIds.natureImage12, ResourceIds.natureImage13,
            ResourceIds.natureImage14, ResourceIds.natureImage15, ResourceIds.natureImage16, ResourceIds.natureImage17, ResourceIds.natureImage18,
            ResourceIds.natureImage19, ResourceIds.natureImage20 };

    /**
     * Forty-four neon ids across eleven source lines, with neonImage44 at index 43. Neon is the
     * only category whose local array is longer than its 28-entry URL array.
     */
    public static Integer[] neonResIds = { ResourceIds.neonImage1, ResourceIds.neonImage2, ResourceIds.neonImage3,
            ResourceIds.neonImage4, ResourceIds.neonImage5, ResourceIds.neonImage6, ResourceIds.neonImage7, ResourceIds.neonImage8,
            ResourceIds.neonImage9, ResourceIds.neonImage10, ResourceIds.neonImage11, ResourceIds.neonImage12, ResourceIds.neonImage13,
            ResourceIds.neonImage14, ResourceIds.neonImage15, ResourceIds.neonImage16, ResourceIds.neonImage17, ResourceIds.neonImage18,
            ResourceIds.neonImage19, ResourceIds.neonImage20, ResourceIds.neonImage21, ResourceIds.neonImage22, ResourceIds.neonImage23,
            ResourceIds.neonImage24, ResourceIds.neonImage25, ResourceIds.neonImage26, ResourceIds.neonImage27, ResourceIds.neonImage28,
            ResourceIds.neonImage29, ResourceIds.neonImage30, ResourceIds.neonImage31, ResourceIds.neonImage32, ResourceIds.neonImage33,
            ResourceIds.neonImage34, ResourceIds.neonImage35, ResourceIds.neonImage36, ResourceIds.neonImage37, ResourceIds.neonImage38,
            ResourceIds.neonImage39, ResourceIds.neonImage40, ResourceIds.neonImage41, ResourceIds.neonImage42, ResourceIds.neonImage43,
            ResourceIds.neonImage44 };

    /**
     * Fifteen holi ids. Static initializers run in textual order, so this field is assigned after
     * neonResIds and before imageResIds. No initializer in this class reads another field, so that
     * order does not change any value here.
     */
    public static Integer[] holiResIds = { ResourceIds.holiImage1, ResourceIds.holiImage2, ResourceIds.holiImage3,
            ResourceIds.holiImage4, ResourceIds.holiImage5, ResourceIds.holiImage6, ResourceIds.holiImage7, ResourceIds.holiImage8,
            ResourceIds.holiImage9, ResourceIds.holiImage10, ResourceIds.holiImage11, ResourceIds.holiImage12, ResourceIds.holiImage13,
            ResourceIds.holiImage14, ResourceIds.holiImage15 };

    /**
     * Eighty ids, ResourceIds.image1 to image80, with image80 at index 79; no category grouping
     * applies. Being int[], it cannot go where an Integer[] is required without conversion, for
     * example Arrays.stream(imageResIds).boxed().toArray(Integer[]::new), which yields an 80-entry
     * Integer[].
     */
    public static int[] imageResIds = { ResourceIds.image1, ResourceIds.image2, ResourceIds.image3, ResourceIds.image4,
            ResourceIds.image5, ResourceIds.image6, ResourceIds.image7, ResourceIds.image8, ResourceIds.image9, ResourceIds.image10,
            ResourceIds.image11, ResourceIds.image12, ResourceIds.image13, ResourceIds.image14, ResourceIds.image15, ResourceIds.image16,
            ResourceIds.image17, ResourceIds.image18, ResourceIds.image19, ResourceIds.image20, ResourceIds.image21, ResourceIds.image22,
            ResourceIds.image23, ResourceIds.image24, ResourceIds.image25, ResourceIds.image26, ResourceIds.image27, ResourceIds.image28,
            ResourceIds.image29, ResourceIds.image30, ResourceIds.image31, ResourceIds.image32, ResourceIds.image33, ResourceIds.image34,
            ResourceIds.image35, ResourceIds.image36, ResourceIds.image37, ResourceIds.image38, ResourceIds.image39, ResourceIds.image40,
            ResourceIds.image41, ResourceIds.image42, ResourceIds.image43, ResourceIds.image44, ResourceIds.image45, ResourceIds.image46,
            ResourceIds.image47, ResourceIds.image48, ResourceIds.image49, ResourceIds.image50, ResourceIds.image51, ResourceIds.image52,
            ResourceIds.image53, ResourceIds.image54, ResourceIds.image55, ResourceIds.image56, ResourceIds.image57, ResourceIds.image58,
            ResourceIds.image59, ResourceIds.image60, ResourceIds.image61, ResourceIds.image62, ResourceIds.image63, ResourceIds.image64,
            ResourceIds.image65, ResourceIds.image66, ResourceIds.image67, ResourceIds.image68, ResourceIds.image69, ResourceIds.image70,
            ResourceIds.image71, ResourceIds.image72, ResourceIds.image73, ResourceIds.image74, ResourceIds.image75, ResourceIds.image76,
            ResourceIds.image77, ResourceIds.image78, ResourceIds.image79, ResourceIds.image80 };

    /**
     * Twenty-eight HTTPS JPEG URL strings whose file numbers run from 3 to 30 with no gaps.
     * springUrls[i] therefore names file i + 3: index 0 is file 3 and index 27 is file 30. The
     * strings are only data, and nothing in this class fetches or checks them.
     */
    public static String[] springUrls = {
            "https://media.example/images/spring/spring3.jpg",
            "https://media.example/images/spring/spring4.jpg",
            "https://media.example/images/spring/spring5.jpg",
            "https://media.example/images/spring/spring6.jpg",
            "https://media.example/images/spring/spring7.jpg",
            "https://media.example/images/spring/spring8.jpg",
            "https://media.example/images/spring/spring9.jpg",
            "https://media.example/images/spring/spring10.jpg",
            "https://media.example/images/spring/spring11.jpg",
            "https://media.example/images/spring/spring12.jpg",
            "https://media.example/images/spring/spring13.jpg",
            "https://media.example/images/spring/spring14.jpg",
            "https://media.example/images/spring/spring15.jpg",
            "https://media.example/images/spring/spring16.jpg",
            "https://media.example/images/spring/spring17.jpg",
            "https://media.example/images/spring/spring18.jpg",
            "https://media.example/images/spring/spring19.jpg",
            "https://media.example/images/spring/spring20.jpg",
            "https://media.example/images/spring/spring21.jpg",
            "https://media.example/images/spring/spring22.jpg",
            "https://media.example/images/spring/spring23.jpg",
            "https://media.example/images/spring/spring24.jpg",
            "https://media.example/images/spring/spring25.jpg",
            "https://media.example/images/spring/spring26.jpg",
            "https://media.example/images/spring/spring27.jpg",
            "https://media.example/images/spring/spring28.jpg",
            "https://media.example/images/spring/spring29.jpg",
            "https://media.example/images/spring/spring30.jpg"
    };

    /**
     * Same 3-to-30 numbering as springUrls. One index does not match numbers across arrays:
     * buildingsUrls[14] names file 17, while buildingsResIds[14] is buildingsImage15.
     */
    public static String[] buildingsUrls = {
            "https://media.example/images/buildings/buildings3.jpg",
            "https://media.example/images/buildings/buildings4.jpg",
            "https://media.example/images/buildings/buildings5.jpg",
            "https://media.example/images/buildings/buildings6.jpg",
            "https://media.example/images/buildings/buildings7.jpg",
            "https://media.example/images/buildings/buildings8.jpg",
            "https://media.example/images/buildings/buildings9.jpg",
            "https://media.example/images/buildings/buildings10.jpg",
            "https://media.example/images/buildings/buildings11.jpg",
            "https://media.example/images/buildings/buildings12.jpg",
            "https://media.example/images/buildings/buildings13.jpg",
            "https://media.example/images/buildings/buildings14.jpg",
            "https://media.example/images/buildings/buildings15.jpg",
            "https://media.example/images/buildings/buildings16.jpg",
            "https://media.example/images/buildings/buildings17.jpg",
            "https://media.example/images/buildings/buildings18.jpg",
            "https://media.example/images/buildings/buildings19.jpg",
            "https://media.example/images/buildings/buildings20.jpg",
            "https://media.example/images/buildings/buildings21.jpg",
            "https://media.example/images/buildings/buildings22.jpg",
            "https://media.example/images/buildings/buildings23.jpg",
            "https://media.example/images/buildings/buildings24.jpg",
            "https://media.example/images/buildings/buildings25.jpg",
            "https://media.example/images/buildings/buildings26.jpg",
            "https://media.example/images/buildings/buildings27.jpg",
            "https://media.example/images/buildings/buildings28.jpg",
            "https://media.example/images/buildings/buildings29.jpg",
            "https://media.example/images/buildings/buildings30.jpg"
    };

    /**
     * The file stem is singular while the field and the folder segment use the plural word. Code
     * that builds a URL from the category name plus a number would therefore not reproduce these
     * strings, so the array itself has to be read.
     */
    public static String[] wallsUrls = {
            "https://media.example/images/walls/wall3.jpg",
            "https://media.example/images/walls/wall4.jpg",
            "https://media.example/images/walls/wall5.jpg",
            "https://media.example/images/walls/wall6.jpg",
            "https://media.example/images/walls/wall7.jpg",
            "https://media.example/images/walls/wall8.jpg",
            "https://media.example/images/walls/wall9.jpg",
            "https://media.example/images/walls/wall10.jpg",
            "https://media.example/images/walls/wall11.jpg",
            "https://media.example/images/walls/wall12.jpg",
            "https://media.example/images/walls/wall13.jpg",
            "https://media.example/images/walls/wall14.jpg",
            "https://media.example/images/walls/wall15.jpg",
            "https://media.example/images/walls/wall16.jpg",
            "https://media.example/images/walls/wall17.jpg",
            "https://media.example/images/walls/wall18.jpg",
            "https://media.example/images/walls/wall19.jpg",
            "https://media.example/images/walls/wall20.jpg",
            "https://media.example/images/walls/wall21.jpg",
            "https://media.example/images/walls/wall22.jpg",
            "https://media.example/images/walls/wall23.jpg",
            "https://media.example/images/walls/wall24.jpg",
            "https://media.example/images/walls/wall25.jpg",
            "https://media.example/images/walls/wall26.jpg",
            "https://media.example/images/walls/wall27.jpg",
            "https://media.example/images/walls/wall28.jpg",
            "https://media.example/images/walls/wall29.jpg",
            "https://media.example/images/walls/wall30.jpg"
    };

    /**
     * Twenty-eight wonders strings. With no wondersResIds in this class, this array and
     * wondersPairResIds are the only wonders data.
     */
    public static String[] wondersUrls = {
            "https://media.example/images/wonders/wonders3.jpg",
            "https://media.example/images/wonders/wonders4.jpg",
            "https://media.example/images/wonders/wonders5.jpg",
            "https://media.example/images/wonders/wonders6.jpg",
            "https://media.example/images/wonders/wonders7.jpg",
            "https://media.example/images/wonders/wonders8.jpg",
            "https://media.example/images/wonders/wonders9.jpg",
            "https://media.example/images/wonders/wonders10.jpg",
            "https://media.example/images/wonders/wonders11.jpg",
            "https://media.example/images/wonders/wonders12.jpg",
            "https://media.example/images/wonders/wonders13.jpg",
            "https://media.example/images/wonders/wonders14.jpg",
            "https://media.example/images/wonders/wonders15.jpg",
            "https://media.example/images/wonders/wonders16.jpg",
            "https://media.example/images/wonders/wonders17.jpg",
            "https://media.example/images/wonders/wonders18.jpg",
            "https://media.example/images/wonders/wonders19.jpg",
            "https://media.example/images/wonders/wonders20.jpg",
            "https://media.example/images/wonders/wonders21.jpg",
            "https://media.example/images/wonders/wonders22.jpg",
            "https://media.example/images/wonders/wonders23.jpg",
            "https://media.example/images/wonders/wonders24.jpg",
            "https://media.example/images/wonders/wonders25.jpg",
            "https://media.example/images/wonders/wonders26.jpg",
            "https://media.example/images/wonders/wonders27.jpg",
            "https://media.example/images/wonders/wonders28.jpg",
            "https://media.example/images/wonders/wonders29.jpg",
            "https://media.example/images/wonders/wonders30.jpg"
    };

    /**
     * Twenty-eight zoo strings. zooUrls.length - 1 = 27 is the last valid index, and it names file
     * 30.
     */
    public static String[] zooUrls = {
            "https://media.example/images/zoo/zoo3.jpg",
            "https://media.example/images/zoo/zoo4.jpg",
            "https://media.example/images/zoo/zoo5.jpg",
            "https://media.example/images/zoo/zoo6.jpg",
            "https://media.example/images/zoo/zoo7.jpg",
            "https://media.example/images/zoo/zoo8.jpg",
            "https://media.example/images/zoo/zoo9.jpg",
            "https://media.example/images/zoo/zoo10.jpg",
            "https://media.example/images/zoo/zoo11.jpg",
            "https://media.example/images/zoo/zoo12.jpg",
            "https://media.example/images/zoo/zoo13.jpg",
            "https://media.example/images/zoo/zoo14.jpg",
            "https://media.example/images/zoo/zoo15.jpg",
            "https://media.example/images/zoo/zoo16.jpg",
            "https://media.example/images/zoo/zoo17.jpg",
            "https://media.example/images/zoo/zoo18.jpg",
            "https://media.example/images/zoo/zoo19.jpg",
            "https://media.example/images/zoo/zoo20.jpg",
            "https://media.example/images/zoo/zoo21.jpg",
            "https://media.example/images/zoo/zoo22.jpg",
            "https://media.example/images/zoo/zoo23.jpg",
            "https://media.example/images/zoo/zoo24.jpg",
            "https://media.example/images/zoo/zoo25.jpg",
            "https://media.example/images/zoo/zoo26.jpg",
            "https://media.example/images/zoo/zoo27.jpg",
            "https://media.example/images/zoo/zoo28.jpg",
            "https://media.example/images/zoo/zoo29.jpg",
            "https://media.example/images/zoo/zoo30.jpg"
    };

    /**
     * Twenty-eight birthday strings, 13 more than the fifteen local ids in birthdayResIds.
     */
    public static String[] birthdayUrls = {
            "https://media.example/images/birthday/birthday3.jpg",
            "https://media.example/images/birthday/birthday4.jpg",
            "https://media.example/images/birthday/birthday5.jpg",
            "https://media.example/images/birthday/birthday6.jpg",
            "https://media.example/images/birthday/birthday7.jpg",
            "https://media.example/images/birthday/birthday8.jpg",
            "https://media.example/images/birthday/birthday9.jpg",
            "https://media.example/images/birthday/birthday10.jpg",
            "https://media.example/images/birthday/birthday11.jpg",
            "https://media.example/images/birthday/birthday12.jpg",
            "https://media.example/images/birthday/birthday13.jpg",
            "https://media.example/images/birthday/birthday14.jpg",
            "https://media.example/images/birthday/birthday15.jpg",
            "https://media.example/images/birthday/birthday16.jpg",
            "https://media.example/images/birthday/birthday17.jpg",
            "https://media.example/images/birthday/birthday18.jpg",
            "https://media.example/images/birthday/birthday19.jpg",
            "https://media.example/images/birthday/birthday20.jpg",
            "https://media.example/images/birthday/birthday21.jpg",
            "https://media.example/images/birthday/birthday22.jpg",
            "https://media.example/images/birthday/birthday23.jpg",
            "https://media.example/images/birthday/birthday24.jpg",
            "https://media.example/images/birthday/birthday25.jpg",
            "https://media.example/images/birthday/birthday26.jpg",
            "https://media.example/images/birthday/birthday27.jpg",
            "https://media.example/images/birthday/birthday28.jpg",
            "https://media.example/images/birthday/birthday29.jpg",
            "https://media.example/images/birthday/birthday30.jpg"
    };

    /**
     * Twenty-eight christmas strings, numbered 3 to 30 like every *Urls array here.
     */
    public static String[] christmasUrls = {
            "https://media.example/images/christmas/christmas3.jpg",
            "https://media.example/images/christmas/christmas4.jpg",
            "https://media.example/images/christmas/christmas5.jpg",
            "https://media.example/images/christmas/christmas6.jpg",
            "https://media.example/images/christmas/christmas7.jpg",
            "https://media.example/images/christmas/christmas8.jpg",
            "https://media.example/images/christmas/christmas9.jpg",
            "https://media.example/images/christmas/christmas10.jpg",
            "https://media.example/images/christmas/christmas11.jpg",
            "https://media.example/images/christmas/christmas12.jpg",
            "https://media.example/images/christmas/christmas13.jpg",
            "https://media.example/images/christmas/christmas14.jpg",
            "https://media.example/images/christmas/christmas15.jpg",
            "https://media.example/images/christmas/christmas16.jpg",
            "https://media.example/images/christmas/christmas17.jpg",
            "https://media.example/images/christmas/christmas18.jpg",
            "https://media.example/images/christmas/christmas19.jpg",
            "https://media.example/images/christmas/christmas20.jpg",
            "https://media.example/images/christmas/christmas21.jpg",
            "https://media.example/images/christmas/christmas22.jpg",
            "https://media.example/images/christmas/christmas23.jpg",
            "https://media.example/images/christmas/christmas24.jpg",
            "https://media.example/images/christmas/christmas25.jpg",
            "https://media.example/images/christmas/christmas26.jpg",
            "https://media.example/images/christmas/christmas27.jpg",
            "https://media.example/images/christmas/christmas28.jpg",
            "https://media.example/images/christmas/christmas29.jpg",
            "https://media.example/images/christmas/christmas30.jpg"
    };

    /**
     * Twenty-eight flowers strings. Index 7 names file 10, where the file number reaches two
     * digits.
     */
    public static String[] flowersUrls = {
            "https://media.example/images/flowers/flowers3.jpg",
            "https://media.example/images/flowers/flowers4.jpg",
            "https://media.example/images/flowers/flowers5.jpg",
            "https://media.example/images/flowers/flowers6.jpg",
            "https://media.example/images/flowers/flowers7.jpg",
            "https://media.example/images/flowers/flowers8.jpg",
            "https://media.example/images/flowers/flowers9.jpg",
            "https://media.example/images/flowers/flowers10.jpg",
            "https://media.example/images/flowers/flowers11.jpg",
            "https://media.example/images/flowers/flowers12.jpg",
            "https://media.example/images/flowers/flowers13.jpg",
            "https://media.example/images/flowers/flowers14.jpg",
            "https://media.example/images/flowers/flowers15.jpg",
            "https://media.example/images/flowers/flowers16.jpg",
            "https://media.example/images/flowers/flowers17.jpg",
            "https://media.example/images/flowers/flowers18.jpg",
            "https://media.example/images/flowers/flowers19.jpg",
            "https://media.example/images/flowers/flowers20.jpg",
            "https://media.example/images/flowers/flowers21.jpg",
            "https://media.example/images/flowers/flowers22.jpg",
            "https://media.example/images/flowers/flowers23.jpg",
            "https://media.example/images/flowers/flowers24.jpg",
            "https://media.example/images/flowers/flowers25.jpg",
            "https://media.example/images/flowers/flowers26.jpg",
            "https://media.example/images/flowers/flowers27.jpg",
            "https://media.example/images/flowers/flowers28.jpg",
            "https://media.example/images/flowers/flowers29.jpg",
            "https://media.example/images/flowers/flowers30.jpg"
    };

    /**
     * Twenty-eight holi strings. holiResIds adds fifteen local ids for the same category.
     */
    public static String[] holiUrls = {
            "https://media.example/images/holi/holi3.jpg",
            "https://media.example/images/holi/holi4.jpg",
            "https://media.example/images/holi/holi5.jpg",
            "https://media.example/images/holi/holi6.jpg",
            "https://media.example/images/holi/holi7.jpg",
            "https://media.example/images/holi/holi8.jpg",
            "https://media.example/images/holi/holi9.jpg",
            "https://media.example/images/holi/holi10.jpg",
            "https://media.example/images/holi/holi11.jpg",
            "https://media.example/images/holi/holi12.jpg",
            "https://media.example/images/holi/holi13.jpg",
            "https://media.example/images/holi/holi14.jpg",
            "https://media.example/images/holi/holi15.jpg",
            "https://media.example/images/holi/holi16.jpg",
            "https://media.example/images/holi/holi17.jpg",
            "https://media.example/images/holi/holi18.jpg",
            "https://media.example/images/holi/holi19.jpg",
            "https://media.example/images/holi/holi20.jpg",
            "https://media.example/images/holi/holi21.jpg",
            "https://media.example/images/holi/holi22.jpg",
            "https://media.example/images/holi/holi23.jpg",
            "https://media.example/images/holi/holi24.jpg",
            "https://media.example/images/holi/holi25.jpg",
            "https://media.example/images/holi/holi26.jpg",
            "https://media.example/images/holi/holi27.jpg",
            "https://media.example/images/holi/holi28.jpg",
            "https://media.example/images/holi/holi29.jpg",
            "https://media.example/images/holi/holi30.jpg"
    };

    /**
     * Twenty-eight love strings against twenty local ids, so indices 20 to 27 exist only here.
     */
    public static String[] loveUrls = {
            "https://media.example/images/love/love3.jpg",
            "https://media.example/images/love/love4.jpg",
            "https://media.example/images/love/love5.jpg",
            "https://media.example/images/love/love6.jpg",
            "https://media.example/images/love/love7.jpg",
            "https://media.example/images/love/love8.jpg",
            "https://media.example/images/love/love9.jpg",
            "https://media.example/images/love/love10.jpg",
            "https://media.example/images/love/love11.jpg",
            "https://media.example/images/love/love12.jpg",
            "https://media.example/images/love/love13.jpg",
            "https://media.example/images/love/love14.jpg",
            "https://media.example/images/love/love15.jpg",
            "https://media.example/images/love/love16.jpg",
            "https://media.example/images/love/love17.jpg",
            "https://media.example/images/love/love18.jpg",
            "https://media.example/images/love/love19.jpg",
            "https://media.example/images/love/love20.jpg",
            "https://media.example/images/love/love21.jpg",
            "https://media.example/images/love/love22.jpg",
            "https://media.example/images/love/love23.jpg",
            "https://media.example/images/love/love24.jpg",
            "https://media.example/images/love/love25.jpg",
            "https://media.example/images/love/love26.jpg",
            "https://media.example/images/love/love27.jpg",
            "https://media.example/images/love/love28.jpg",
            "https://media.example/images/love/love29.jpg",
            "https://media.example/images/love/love30.jpg"
    };

    /**
     * Twenty-eight moto strings. Indices 20 to 27 have no counterpart in the 20-entry motoResIds.
     */
    public static String[] motoUrls = {
            "https://media.example/images/moto/moto3.jpg",
            "https://media.example/images/moto/moto4.jpg",
            "https://media.example/images/moto/moto5.jpg",
            "https://media.example/images/moto/moto6.jpg",
            "https://media.example/images/moto/moto7.jpg",
            "https://media.example/images/moto/moto8.jpg",
            "https://media.example/images/moto/moto9.jpg",
            "https://media.example/images/moto/moto10.jpg",
            "https://media.example/images/moto/moto11.jpg",
            "https://media.example/images/moto/moto12.jpg",
            "https://media.example/images/moto/moto13.jpg",
            "https://media.example/images/moto/moto14.jpg",
            "https://media.example/images/moto/moto15.jpg",
            "https://media.example/images/moto/moto16.jpg",
            "https://media.example/images/moto/moto17.jpg",
            "https://media.example/images/moto/moto18.jpg",
            "https://media.example/images/moto/moto19.jpg",
            "https://media.example/images/moto/moto20.jpg",
            "https://media.example/images/moto/moto21.jpg",
            "https://media.example/images/moto/moto22.jpg",
            "https://media.example/images/moto/moto23.jpg",
            "https://media.example/images/moto/moto24.jpg",
            "https://media.example/images/moto/moto25.jpg",
            "https://media.example/images/moto/moto26.jpg",
            "https://media.example/images/moto/moto27.jpg",
            "https://media.example/images/moto/moto28.jpg",
            "https://media.example/images/moto/moto29.jpg",
            "https://media.example/images/moto/moto30.jpg"
    };

    /**
     * Twenty-eight nature strings, the last naming file 30 at index 27.
     */
    public static String[] natureUrls = {
            "https://media.example/images/nature/nature3.jpg",
            "https://media.example/images/nature/nature4.jpg",
            "https://media.example/images/nature/nature5.jpg",
            "https://media.example/images/nature/nature6.jpg",
            "https://media.example/images/nature/nature7.jpg",
            "https://media.example/images/nature/nature8.jpg",
            "https://media.example/images/nature/nature9.jpg",
            "https://media.example/images/nature/nature10.jpg",
            "https://media.example/images/nature/nature11.jpg",
            "https://media.example/images/nature/nature12.jpg",
            "https://media.example/images/nature/nature13.jpg",
            "https://media.example/images/nature/nature14.jpg",
            "https://media.example/images/nature/nature15.jpg",
            "https://media.example/images/nature/nature16.jpg",
            "https://media.example/images/nature/nature17.jpg",
            "https://media.example/images/nature/nature18.jpg",
            "https://media.example/images/nature/nature19.jpg",
            "https://media.example/images/nature/nature20.jpg",
            "https://media.example/images/nature/nature21.jpg",
            "https://media.example/images/nature/nature22.jpg",
            "https://media.example/images/nature/nature23.jpg",
            "https://media.example/images/nature/nature24.jpg",
            "https://media.example/images/nature/nature25.jpg",
            "https://media.example/images/nature/nature26.jpg",
            "https://media.example/images/nature/nature27.jpg",
            "https://media.example/images/nature/nature28.jpg",
            "https://media.example/images/nature/nature29.jpg",
            "https://media.example/images/nature/nature30.jpg"
    };

    /**
     * Twenty-eight neon strings. neonResIds is longer, so neonResIds indices 28 to 43 have no
     * counterpart here.
     */
    public static String[] neonUrls = {
            "https://media.example/images/neon/neon3.jpg",
            "https://media.example/images/neon/neon4.jpg",
            "https://media.example/images/neon/neon5.jpg",
            "https://media.example/images/neon/neon6.jpg",
            "https://media.example/images/neon/neon7.jpg",
            "https://media.example/images/neon/neon8.jpg",
            "https://media.example/images/neon/neon9.jpg",
            "https://media.example/images/neon/neon10.jpg",
            "https://media.example/images/neon/neon11.jpg",
            "https://media.example/images/neon/neon12.jpg",
            "https://media.example/images/neon/neon13.jpg",
            "https://media.example/images/neon/neon14.jpg",
            "https://media.example/images/neon/neon15.jpg",
            "https://media.example/images/neon/neon16.jpg",
            "https://media.example/images/neon/neon17.jpg",
            "https://media.example/images/neon/neon18.jpg",
            "https://media.example/images/neon/neon19.jpg",
            "https://media.example/images/neon/neon20.jpg",
            "https://media.example/images/neon/neon21.jpg",
            "https://media.example/images/neon/neon22.jpg",
            "https://media.example/images/neon/neon23.jpg",
            "https://media.example/images/neon/neon24.jpg",
            "https://media.example/images/neon/neon25.jpg",
            "https://media.example/images/neon/neon26.jpg",
            "https://media.example/images/neon/neon27.jpg",
            "https://media.example/images/neon/neon28.jpg",
            "https://media.example/images/neon/neon29.jpg",
            "https://media.example/images/neon/neon30.jpg"
    };

    /**
     * Twenty-eight galaxy strings, following the same per-category folder layout as the other
     * *Urls arrays.
     */
    public static String[] galaxyUrls = {
            "https://media.example/images/galaxy/galaxy3.jpg",
            "https://media.example/images/galaxy/galaxy4.jpg",
            "https://media.example/images/galaxy/galaxy5.jpg",
            "https://media.example/images/galaxy/galaxy6.jpg",
            "https://media.example/images/galaxy/galaxy7.jpg",
            "https://media.example/images/galaxy/galaxy8.jpg",
            "https://media.example/images/galaxy/galaxy9.jpg",
            "https://media.example/images/galaxy/galaxy10.jpg",
            "https://media.example/images/galaxy/galaxy11.jpg",
            "https://media.example/images/galaxy/galaxy12.jpg",
            "https://media.example/images/galaxy/galaxy13.jpg",
            "https://media.example/images/galaxy/galaxy14.jpg",
            "https://media.example/images/galaxy/galaxy15.jpg",
            "https://media.example/images/galaxy/galaxy16.jpg",
            "https://media.example/images/galaxy/galaxy17.jpg",
            "https://media.example/images/galaxy/galaxy18.jpg",
            "https://media.example/images/galaxy/galaxy19.jpg",
            "https://media.example/images/galaxy/galaxy20.jpg",
            "https://media.example/images/galaxy/galaxy21.jpg",
            "https://media.example/images/galaxy/galaxy22.jpg",
            "https://media.example/images/galaxy/galaxy23.jpg",
            "https://media.example/images/galaxy/galaxy24.jpg",
            "https://media.example/images/galaxy/galaxy25.jpg",
            "https://media.example/images/galaxy/galaxy26.jpg",
            "https://media.example/images/galaxy/galaxy27.jpg",
            "https://media.example/images/galaxy/galaxy28.jpg",
            "https://media.example/images/galaxy/galaxy29.jpg",
            "https://media.example/images/galaxy/galaxy30.jpg"
    };

    /**
     * Twenty-eight abstract strings. Their numbers are file numbers, unrelated to the constant
     * suffixes in abstractResIds.
     */
    public static String[] abstractUrls = {
            "https://media.example/images/abstract/abstract3.jpg",
            "https://media.example/images/abstract/abstract4.jpg",
            "https://media.example/images/abstract/abstract5.jpg",
            "https://media.example/images/abstract/abstract6.jpg",
            "https://media.example/images/abstract/abstract7.jpg",
            "https://media.example/images/abstract/abstract8.jpg",
            "https://media.example/images/abstract/abstract9.jpg",
            "https://media.example/images/abstract/abstract10.jpg",
            "https://media.example/images/abstract/abstract11.jpg",
            "https://media.example/images/abstract/abstract12.jpg",
            "https://media.example/images/abstract/abstract13.jpg",
            "https://media.example/images/abstract/abstract14.jpg",
            "https://media.example/images/abstract/abstract15.jpg",
            "https://media.example/images/abstract/abstract16.jpg",
            "https://media.example/images/abstract/abstract17.jpg",
            "https://media.example/images/abstract/abstract18.jpg",
            "https://media.example/images/abstract/abstract19.jpg",
            "https://media.example/images/abstract/abstract20.jpg",
            "https://media.example/images/abstract/abstract21.jpg",
            "https://media.example/images/abstract/abstract22.jpg",
            "https://media.example/images/abstract/abstract23.jpg",
            "https://media.example/images/abstract/abstract24.jpg",
            "https://media.example/images/abstract/abstract25.jpg",
            "https://media.example/images/abstract/abstract26.jpg",
            "https://media.example/images/abstract/abstract27.jpg",
            "https://media.example/images/abstract/abstract28.jpg",
            "https://media.example/images/abstract/abstract29.jpg",
            "https://media.example/images/abstract/abstract30.jpg"
    };

    /**
     * Twenty-eight glitter strings. This is the last of sixteen URL arrays, and as declared all of
     * them hold exactly 28 entries.
     */
    public static String[] glitterUrls = {
            "https://media.example/images/glitter/glitter3.jpg",
            "https://media.example/images/glitter/glitter4.jpg",
            "https://media.example/images/glitter/glitter5.jpg",
            "https://media.example/images/glitter/glitter6.jpg",
            "https://media.example/images/glitter/glitter7.jpg",
            "https://media.example/images/glitter/glitter8.jpg",
            "https://media.example/images/glitter/glitter9.jpg",
            "https://media.example/images/glitter/glitter10.jpg",
            "https://media.example/images/glitter/glitter11.jpg",
            "https://media.example/images/glitter/glitter12.jpg",
            "https://media.example/images/glitter/glitter13.jpg",
            "https://media.example/images/glitter/glitter14.jpg",
            "https://media.example/images/glitter/glitter15.jpg",
            "https://media.example/images/glitter/glitter16.jpg",
            "https://media.example/images/glitter/glitter17.jpg",
            "https://media.example/images/glitter/glitter18.jpg",
            "https://media.example/images/glitter/glitter19.jpg",
            "https://media.example/images/glitter/glitter20.jpg",
            "https://media.example/images/glitter/glitter21.jpg",
            "https://media.example/images/glitter/glitter22.jpg",
            "https://media.example/images/glitter/glitter23.jpg",
            "https://media.example/images/glitter/glitter24.jpg",
            "https://media.example/images/glitter/glitter25.jpg",
            "https://media.example/images/glitter/glitter26.jpg",
            "https://media.example/images/glitter/glitter27.jpg",
            "https://media.example/images/glitter/glitter28.jpg",
            "https://media.example/images/glitter/glitter29.jpg",
            "https://media.example/images/glitter/glitter30.jpg"
    };

    /** Frame thumbnails of the collage layouts with one, two, three and four photos. */
    public static Integer[] SINGLE_FRAMES = {
            R.drawable.single_frame_thumb_1, R.drawable.single_frame_thumb_2, R.drawable.single_frame_thumb_3, R.drawable.single_frame_thumb_4, R.drawable.single_frame_thumb_5
    };
    /**
     * Second frame array: five ids, two_frame_thumb_1 at index 0 to two_frame_thumb_5 at index 4,
     * taken from R.drawable rather than ResourceIds or ResIds.
     */
    public static Integer[] TWO_FRAMES = {
            R.drawable.two_frame_thumb_1, R.drawable.two_frame_thumb_2, R.drawable.two_frame_thumb_3, R.drawable.two_frame_thumb_4, R.drawable.two_frame_thumb_5
    };
    /**
     * Third frame array, five entries at indices 0 to 4, in the same suffix order as the others.
     */
    public static Integer[] THREE_FRAMES = {
            R.drawable.three_frame_thumb_1, R.drawable.three_frame_thumb_2, R.drawable.three_frame_thumb_3, R.drawable.three_frame_thumb_4, R.drawable.three_frame_thumb_5
    };
    /**
     * Fourth frame array. All four frame arrays have length 5. A caller that first picks one of
     * the four arrays and then an index from 0 to 4 gets a valid entry; for example,
     * THREE_FRAMES[4] is three_frame_thumb_5.
     */
    public static Integer[] FOUR_FRAMES = {
            R.drawable.four_frame_thumb_1, R.drawable.four_frame_thumb_2, R.drawable.four_frame_thumb_3, R.drawable.four_frame_thumb_4, R.drawable.four_frame_thumb_5
    };
}
