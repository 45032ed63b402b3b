/*
 * Maps race locations to flag drawable resource ids and fills a race's flag image and country name
 * into views. Race countries are matched by three-letter uppercase ISO code against a small fixed
 * table built once when the class loads; the same table backs getSquareCountryFlagRes. Standings
 * event titles carry no code, so getStandingsCountryFlag uppercases the title and scans it for
 * known circuit or city names. Small flags are instead resolved at run time by looking up a
 * drawable named after the lowercased code, with each lookup result kept in a static cache. Where
 * no flag is found, the id returned is android.R.color.transparent, not 0.
 */
package com.galvimex.andwec.helpers;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.RaceInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("PMD.TooManyMethods")
public class CountryHelper {
    /**
     * Three-letter uppercase country codes. Only the thirteen registered in COUNTRY_FLAGS below
     * produce a flag; the rest are public names for callers and are not read by any method here.
     */
    public static final String AFGHANISTAN_ISO_CODE_3 = "AFG";
    public static final String ALAND_ISLANDS_ISO_CODE_3 = "ALA";
    public static final String ALBANIA_ISO_CODE_3 = "ALB";
    public static final String ALGERIA_ISO_CODE_3 = "DZA";
    public static final String AMERICAN_SAMOA_ISO_CODE_3 = "ASM";
    public static final String ANDORRA_ISO_CODE_3 = "AND";
    public static final String ANGOLA_ISO_CODE_3 = "AGO";
    public static final String ANGUILLA_ISO_CODE_3 = "AIA";
    public static final String ANTARCTICA_ISO_CODE_3 = "ATA";
    public static final String ANTIGUA_AND_BARBUDA_ISO_CODE_3 = "ATG";
    public static final String ARGENTINA_ISO_CODE_3 = "ARG";
    public static final String ARMENIA_ISO_CODE_3 = "ARM";
    public static final String ARUBA_ISO_CODE_3 = "ABW";
    public static final String AUSTALIA_ISO_CODE_3 = "AUS";
    public static final String AUSTRIA_ISO_CODE_3 = "AUT";
    public static final String AZERBAIJAN_ISO_CODE_3 = "AZE";
    public static final String BAHAMAS_ISO_CODE_3 = "BHS";
    public static final String BAHRAIN_ISO_CODE_3 = "BHR";
    public static final String BANGLADESH_ISO_CODE_3 = "BGD";
    public static final String BARBADOS_ISO_CODE_3 = "BRB";
    public static final String BELARUS_ISO_CODE_3 = "BLR";
    public static final String BELGIUM_ISO_CODE_3 = "BEL";
    public static final String BELIZE_ISO_CODE_3 = "BLZ";
    public static final String BENIN_ISO_CODE_3 = "BEN";
    public static final String BERMUDA_ISO_CODE_3 = "BMU";
    public static final String BHUTAN_ISO_CODE_3 = "BTN";
    public static final String BOLIVIA_ISO_CODE_3 = "BOL";
    public static final String BOSNIA_AND_HERZEGOVINA_ISO_CODE_3 = "BIH";
    public static final String BOTSWANA_ISO_CODE_3 = "BWA";
    public static final String BOUVET_ISLAND_ISO_CODE_3 = "BVT";
    public static final String BRAZIL_ISO_CODE_3 = "BRA";
    public static final String BRITISH_INDIAN_OCEAN_TERRITORY_ISO_CODE_3 = "IOT";
    public static final String BRITISH_VIRGIN_ISLANDS_ISO_CODE_3 = "VGB";
    public static final String BRUNEI_DARUSSALAM_ISO_CODE_3 = "BRN";
    public static final String BULGARIA_ISO_CODE_3 = "BGR";
    public static final String BURKINA_FASO_ISO_CODE_3 = "BFA";
    public static final String BURUNDI_ISO_CODE_3 = "BDI";
    public static final String CAMBODIA_ISO_CODE_3 = "KHM";
    public static final String CAMEROON_ISO_CODE_3 = "CMR";
    public static final String CANADA_ISO_CODE_3 = "CAN";
    public static final String CAPE_VERDE_ISO_CODE_3 = "CPV";
    public static final String CAYMAN_ISLANDS_ISO_CODE_3 = "CYM";
    public static final String CENTRAL_AFRICAN_REPUBLIC_ISO_CODE_3 = "CAF";
    public static final String CHAD_ISO_CODE_3 = "TCD";
    public static final String CHILE_ISO_CODE_3 = "CHL";
    public static final String CHINA_ISO_CODE_3 = "CHN";
    public static final String CHRISTMAS_ISLAND_ISO_CODE_3 = "CXR";
    public static final String COCOS_ISLANDS_ISO_CODE_3 = "CCK";
    public static final String COLOMBIA_ISO_CODE_3 = "COL";
    public static final String COMOROS_ISO_CODE_3 = "COM";
    public static final String CONGO_DEMOCRATIC_REPUBLIC_ISO_CODE_3 = "COD";
    public static final String CONGO_ISO_CODE_3 = "COG";
    public static final String COOK_ISLANDS_ISO_CODE_3 = "COK";
    public static final String COSTA_RICA_ISO_CODE_3 = "CRI";
    public static final String COTE_DIVOIRE_ISO_CODE_3 = "CIV";
    public static final String CROATIA_ISO_CODE_3 = "HRV";
    public static final String CUBA_ISO_CODE_3 = "CUB";
    public static final String CYPRUS_ISO_CODE_3 = "CYP";
    public static final String CZECH_REPUBLIC_ISO_CODE_3 = "CZE";
    public static final String DENMARK_ISO_CODE_3 = "DNK";
    public static final String DJIBOUTI_ISO_CODE_3 = "DJI";
    public static final String DOMINICAN_REPUBLIC_ISO_CODE_3 = "DOM";
    public static final String DOMINICA_ISO_CODE_3 = "DMA";
    public static final String EAST_TIMOR_ISO_CODE_3 = "TLS";
    public static final String ECUADOR_ISO_CODE_3 = "ECU";
    public static final String EGYPT_ISO_CODE_3 = "EGY";
    public static final String EL_SALVADOR_ISO_CODE_3 = "SLV";
    public static final String EQUATORIAL_GUINEA_ISO_CODE_3 = "GNQ";
    public static final String ERITREA_ISO_CODE_3 = "ERI";
    public static final String ESTONIA_ISO_CODE_3 = "EST";
    public static final String ETHIOPIA_ISO_CODE_3 = "ETH";
    public static final String FALKLAND_ISLANDS_ISO_CODE_3 = "FLK";
    public static final String FAROE_ISLANDS_ISO_CODE_3 = "FRO";
    public static final String FIJI_ISO_CODE_3 = "FJI";
    public static final String FINLAND_ISO_CODE_3 = "FIN";
    public static final String FRANCE_ISO_CODE_3 = "FRA";
    public static final String FRENCH_GUIANA_ISO_CODE_3 = "GUF";
    public static final String FRENCH_SOUTHERN_TERRITORIES_ISO_CODE_3 = "ATF";
    public static final String GABON_ISO_CODE_3 = "GAB";
    public static final String GAMBIA_ISO_CODE_3 = "GMB";
    public static final String GEORGIA_ISO_CODE_3 = "GEO";
    public static final String GERMANY_ISO_CODE_3 = "DEU";
    public static final String GHANA_ISO_CODE_3 = "GHA";
    public static final String GIBRALTAR_ISO_CODE_3 = "GIB";
    public static final String GREECE_ISO_CODE_3 = "GRC";
    public static final String GREENLAND_ISO_CODE_3 = "GRL";
    public static final String GRENADA_ISO_CODE_3 = "GRD";
    public static final String GUADELOUPE_ISO_CODE_3 = "GLP";
    public static final String GUAM_ISO_CODE_3 = "GUM";
    public static final String GUATEMALA_ISO_CODE_3 = "GTM";
    public static final String GUERNSEY_ISO_CODE_3 = "GGY";
    public static final String GUINEA_BISSAU_ISO_CODE_3 = "GNB";
    public static final String GUINEA_ISO_CODE_3 = "GIN";
    public static final String GUYANA_ISO_CODE_3 = "GUY";
    public static final String HAITI_ISO_CODE_3 = "HTI";
    public static final String HEARD_AND_MCDONALD_ISLANDS_ISO_CODE_3 = "HMD";
    public static final String HONDURAS_ISO_CODE_3 = "HND";
    public static final String HONG_KONG_ISO_CODE_3 = "HKG";
    public static final String HUNGARY_ISO_CODE_3 = "HUN";
    public static final String ICELAND_ISO_CODE_3 = "ISL";
    public static final String INDIA_ISO_CODE_3 = "IND";
    public static final String INDONESIA_ISO_CODE_3 = "IDN";
    public static final String IRAN_ISO_CODE_3 = "IRN";
    public static final String IRAQ_ISO_CODE_3 = "IRQ";
    public static final String IRELAND_ISO_CODE_3 = "IRL";
    public static final String ISLE_OF_MAN_ISO_CODE_3 = "IMN";
    public static final String ISRAEL_ISO_CODE_3 = "ISR";
    public static final String ITALY_ISO_CODE_3 = "ITA";
    public static final String JAMAICA_ISO_CODE_3 = "JAM";
    public static final String JAPAN_ISO_CODE_3 = "JPN";
    public static final String JERSEY_ISO_CODE_3 = "JEY";
    public static final String JORDAN_ISO_CODE_3 = "JOR";
    public static final String KAZAKHSTAN_ISO_CODE_3 = "KAZ";
    public static final String KENYA_ISO_CODE_3 = "KEN";
    public static final String KIRIBATI_ISO_CODE_3 = "KIR";
    public static final String KUWAIT_ISO_CODE_3 = "KWT";
    public static final String KYRGYZSTAN_ISO_CODE_3 = "KGZ";
    public static final String LAOS_ISO_CODE_3 = "LAO";
    public static final String LATVIA_ISO_CODE_3 = "LVA";
    public static final String LEBANON_ISO_CODE_3 = "LBN";
    public static final String LESOTHO_ISO_CODE_3 = "LSO";
    public static final String LIBERIA_ISO_CODE_3 = "LBR";
    public static final String LIBYA_ISO_CODE_3 = "LBY";
    public static final String LIECHTENSTEIN_ISO_CODE_3 = "LIE";
    public static final String LITHUANIA_ISO_CODE_3 = "LTU";
    public static final String LUXEMBORG_ISO_CODE_3 = "LUX";
    public static final String MACAU_ISO_CODE_3 = "MAC";
    public static final String MACEDONIA_ISO_CODE_3 = "MKD";
    public static final String MADAGASKAR_ISO_CODE_3 = "MDG";
    public static final String MALAWI_ISO_CODE_3 = "MWI";
    public static final String MALAYSIA_ISO_CODE_3 = "MYS";
    public static final String MALDIVES_ISO_CODE_3 = "MDV";
    public static final String MALI_ISO_CODE_3 = "MLI";
    public static final String MALTA_ISO_CODE_3 = "MLT";
    public static final String MARSHALL_ISLANDS_ISO_CODE_3 = "MHL";
    public static final String MARTINIQUE_ISO_CODE_3 = "MTQ";
    public static final String MAURITANIA_ISO_CODE_3 = "MRT";
    public static final String MAURITIUS_ISO_CODE_3 = "MUS";
    public static final String MAYOTTE_ISO_CODE_3 = "MYT";
    public static final String MEXICO_ISO_CODE_3 = "MEX";
    public static final String MICRONESIA_ISO_CODE_3 = "FSM";
    public static final String MOLDOVA_ISO_CODE_3 = "MDA";
    public static final String MONACO_ISO_CODE_3 = "MCO";
    public static final String MONGOLIA_ISO_CODE_3 = "MNG";
    public static final String MONTENEGRO_ISO_CODE_3 = "MNE";
    public static final String MONTSERRAT_ISO_CODE_3 = "MSR";
    public static final String MOROCCO_ISO_CODE_3 = "MAR";
    public static final String MOZAMBIQUE_ISO_CODE_3 = "MOZ";
    public static final String MYANMAR_BURMA_ISO_CODE_3 = "MMR";
    public static final String NAMIBIA_ISO_CODE_3 = "NAM";
    public static final String NAURU_ISO_CODE_3 = "NRU";
    public static final String NEPAL_ISO_CODE_3 = "NPL";
    public static final String NETHERLANDS_ISO_CODE_3 = "NLD";
    public static final String NEW_CALEDONIA_ISO_CODE_3 = "NCL";
    public static final String NEW_ZEALAND_ISO_CODE_3 = "NZL";
    public static final String NICARAGUA_ISO_CODE_3 = "NIC";
    public static final String NIGERIA_ISO_CODE_3 = "NGA";
    public static final String NIGER_ISO_CODE_3 = "NER";
    public static final String NIUE_ISO_CODE_3 = "NIU";
    public static final String NORFOLK_ISLAND_ISO_CODE_3 = "NFK";
    public static final String NORTHERN_MARIA_ISLANDS_ISO_CODE_3 = "MNP";
    public static final String NORTH_KOREA_ISO_CODE_3 = "PRK";
    public static final String NORWAY_ISO_CODE_3 = "NOR";
    public static final String OMAN_ISO_CODE_3 = "OMN";
    public static final String PAKISTAN_ISO_CODE_3 = "PAK";
    public static final String PALAU_ISO_CODE_3 = "PLW";
    public static final String PALESTINIAN_TERRITORY_OCCUPIED_ISO_CODE_3 = "PSE";
    public static final String PANAMA_ISO_CODE_3 = "PAN";
    public static final String PAPUA_NEW_GUINEA_ISO_CODE_3 = "PNG";
    public static final String PARAGUAY_ISO_CODE_3 = "PRY";
    public static final String PERU_ISO_CODE_3 = "PER";
    public static final String PHILIPPINES_ISO_CODE_3 = "PHL";
    public static final String PITCAIRN_ISO_CODE_3 = "PCN";
    public static final String POLAND_ISO_CODE_3 = "POL";
    public static final String PORTUGAL_ISO_CODE_3 = "PRT";
    public static final String PUERTO_RICO_ISO_CODE_3 = "PRI";
    public static final String QATAR_ISO_CODE_3 = "QAT";
    public static final String REUNION_ISO_CODE_3 = "REU";
    public static final String ROMANIA_ISO_CODE_3 = "ROU";
    public static final String RUSSIAN_FEDERATION_ISO_CODE_3 = "RUS";
    public static final String RWANDA_ISO_CODE_3 = "RWA";
    public static final String SAINT_HELENA_ISO_CODE_3 = "SHN";
    public static final String SAINT_KITTS_AND_NEVIS_ISO_CODE_3 = "KNA";
    public static final String SAINT_LUCIA_ISO_CODE_3 = "LCA";
    public static final String SAINT_MARTIN_FRENCH_ISO_CODE_3 = "MAF";
    public static final String SAINT_PIERRE_AND_MIQUELON_ISO_CODE_3 = "SPM";
    public static final String SAINT_VINCENT_AND_THE_GRENADINES_ISO_CODE_3 = "VCT";
    public static final String SAMOA_ISO_CODE_3 = "WSM";
    public static final String SAN_MARINO_ISO_CODE_3 = "SMR";
    public static final String SAO_TOME_AND_PRINCIPE_ISO_CODE_3 = "STP";
    public static final String SAUDI_ARABIA_ISO_CODE_3 = "SAU";
    public static final String SENEGAL_ISO_CODE_3 = "SEN";
    public static final String SERBIA_YUGOSLAVIA_ISO_CODE_3 = "SRB";
    public static final String SEYCHELLES_ISO_CODE_3 = "SYC";
    public static final String SIERRA_LEONE_ISO_CODE_3 = "SLE";
    public static final String SINGAPORE_ISO_CODE_3 = "SGP";
    public static final String SLOVAK_REPUBLIC_ISO_CODE_3 = "SVK";
    public static final String SLOVENIA_ISO_CODE_3 = "SVN";
    public static final String SOLOMON_ISLANDS_ISO_CODE_3 = "SLB";
    public static final String SOMALIA_ISO_CODE_3 = "SOM";
    public static final String SOUTH_AFRICA_ISO_CODE_3 = "ZAF";
    public static final String SOUTH_GEORGIA_AND_SOUTH_SANDWICH_ISO_CODE_3 = "SGS";
    public static final String SOUTH_KOREA_ISO_CODE_3 = "KOR";
    public static final String SOUTH_SUDAN_ISO_CODE_3 = "SSD";
    public static final String SPAIN_ISO_CODE_3 = "ESP";
    public static final String SRI_LANKA_ISO_CODE_3 = "LKA";
    /**
     * Uppercase fragments that getStandingsCountryFlag searches for inside an event title. They
     * must stay uppercase, because the title is uppercased before matching and String.contains is
     * case-sensitive.
     */
    private static final String STANDINGS_AUSTIN = "AUSTIN";
    private static final String STANDINGS_BAHRAIN = "BAHRAIN";
    private static final String STANDINGS_COTA = "COTA";
    private static final String STANDINGS_FUJI = "FUJI";
    private static final String STANDINGS_LE_MANS = "LE MANS";
    private static final String STANDINGS_MEXICO = "MEXICO";
    private static final String STANDINGS_MONZA = "MONZA";
    private static final String STANDINGS_NURBURGRING = "NURBURGRING";
    private static final String STANDINGS_PORMITAO = "PORTIMAO";
    private static final String STANDINGS_SAKHIR = "SAKHIR";
    private static final String STANDINGS_SAO_PAULO = "SAO PAULO";
    private static final String STANDINGS_SEBRING = "SEBRING";
    private static final String STANDINGS_SHANGHAI = "SHANGHAI";
    private static final String STANDINGS_SILVERSTONE = "SILVERSTONE";
    private static final String STANDINGS_SPA = "SPA";
    private static final String STANDINGS_SPA_FRANCORCHAMPS = "SPA FRANCORCHAMPS";
    public static final String SUDAN_ISO_CODE_3 = "SDN";
    public static final String SURINAME_ISO_CODE_3 = "SUR";
    public static final String SVALBARD_AND_JAN_MAYEN_ISLANDS_ISO_CODE_3 = "SJM";
    public static final String SWAZILAND_ISO_CODE_3 = "SWZ";
    public static final String SWEDEN_ISO_CODE_3 = "SWE";
    public static final String SWITZERLAND_ISO_CODE_3 = "CHE";
    public static final String SYRIA_ISO_CODE_3 = "SYR";
    public static final String TAHITI_FRENCH_POLINESIA_ISO_CODE_3 = "PYF";
    public static final String TAIWAN_ISO_CODE_3 = "TWN";
    public static final String TAJIKISTAN_ISO_CODE_3 = "TJK";
    public static final String TANZANIA_ISO_CODE_3 = "TZA";
    public static final String THAILAND_ISO_CODE_3 = "THA";
    public static final String TOGO_ISO_CODE_3 = "TGO";
    public static final String TOKELAU_ISO_CODE_3 = "TKL";
    public static final String TONGA_ISO_CODE_3 = "TON";
    public static final String TRINIDAD_AND_TOBAGO_ISO_CODE_3 = "TTO";
    public static final String TUNISIA_ISO_CODE_3 = "TUN";
    public static final String TURKEY_ISO_CODE_3 = "TUR";
    public static final String TURKMENISTAN_ISO_CODE_3 = "TKM";
    public static final String TURKS_AND_CAICOS_ISLANDS_ISO_CODE_3 = "TCA";
    public static final String TUVALU_ISO_CODE_3 = "TUV";
    public static final String UGANDA_ISO_CODE_3 = "UGA";
    public static final String UKRAINE_ISO_CODE_3 = "UKR";
    public static final String UNITED_ARAB_EMIRATES_ISO_CODE_3 = "ARE";
    public static final String UNITED_KINGDOM_ISO_CODE_3 = "GBR";
    public static final String UNITED_STATES_MINOR_OUTLYING_ISLANDS_ISO_CODE_3 = "UMI";
    public static final String URUGUAY_ISO_CODE_3 = "URY";
    public static final String USA_ISO_CODE_3 = "USA";
    public static final String UZBEKISTAN_ISO_CODE_3 = "UZB";
    public static final String VANUATU_ISO_CODE_3 = "VUT";
    public static final String VATICAN_CITY_ISO_CODE_3 = "VAT";
    public static final String VENEZUELA_ISO_CODE_3 = "VEN";
    public static final String VIETNAM_ISO_CODE_3 = "VNM";
    public static final String VIRGIN_ISLANDS_US_ISO_CODE_3 = "VIR";
    public static final String WALLIS_AND_FUTUNA_ISO_CODE_3 = "WLF";
    public static final String WESTERN_SAHARA_ISO_CODE_3 = "ESH";
    public static final String YEMEN_ISO_CODE_3 = "YEM";
    public static final String ZAMBIA_ISO_CODE_3 = "ZMB";
    public static final String ZIMBABWE_ISO_CODE_3 = "ZWE";

    /**
     * Cache for getSmallCountryFlagByISO3, keyed by the lowercased code, holding whatever
     * getIdentifier returned. That includes 0 for a code with no matching drawable, so a missing
     * flag is also looked up only once. Entries are never removed and live as long as the class.
     */
    private static final Map<String,Integer> IDS_FLAGS_CACHE = new HashMap<>();
    /**
     * Square flag table keyed by uppercase ISO code exactly as in the constants above, so lookups
     * are case-sensitive: "FRA" finds the French flag and "fra" finds nothing. It is filled only
     * by the static block below and is read by setCountry and getSquareCountryFlagRes.
     */
    private static final HashMap<String, Integer> COUNTRY_FLAGS = new HashMap<>();

    static {
        // Runs once when the class is initialised, so the table is complete before any static
        // method can read it. Adding a country to either method that reads it means adding a line
        // here.
        COUNTRY_FLAGS.put(BAHRAIN_ISO_CODE_3, R.drawable.flag_bahrain);
        COUNTRY_FLAGS.put(CHINA_ISO_CODE_3, R.drawable.flag_china);
        COUNTRY_FLAGS.put(JAPAN_ISO_CODE_3, R.drawable.flag_japan);
        COUNTRY_FLAGS.put(USA_ISO_CODE_3, R.drawable.flag_usa);
        COUNTRY_FLAGS.put(GERMANY_ISO_CODE_3, R.drawable.flag_germany);
        COUNTRY_FLAGS.put(MEXICO_ISO_CODE_3, R.drawable.flag_mexico);
        COUNTRY_FLAGS.put(FRANCE_ISO_CODE_3, R.drawable.flag_france);
        COUNTRY_FLAGS.put(BELGIUM_ISO_CODE_3, R.drawable.flag_belgium);
        COUNTRY_FLAGS.put(UNITED_KINGDOM_ISO_CODE_3, R.drawable.flag_united_kingdom);
        // Brazil maps to flag_country_bra, while getStandingsCountryFlag returns flag_brazil for
        // SAO PAULO, so the two paths use different drawables and replacing one image does not
        // change the other.
        COUNTRY_FLAGS.put(BRAZIL_ISO_CODE_3, R.drawable.flag_country_bra);
        COUNTRY_FLAGS.put(SPAIN_ISO_CODE_3, R.drawable.flag_country_esp);
        COUNTRY_FLAGS.put(PORTUGAL_ISO_CODE_3, R.drawable.ic_flag_of_portugal);
        COUNTRY_FLAGS.put(ITALY_ISO_CODE_3, R.drawable.ic_flag_of_italy);
    }

    /**
     * Does nothing when raceInfo is null, and each view is optional. When a value is missing, the
     * view is left untouched rather than cleared: no country or an unmapped code keeps the current
     * image, and a null name keeps the current text.
     */
    public static void setCountry(Context context, RaceInfo raceInfo, ImageView flagView, TextView textView) {
        if (raceInfo != null) {
            // The null check on the map result matters because setImageResource takes an int.
            // Passing the Integer from get for an unmapped code such as "CAN" would unbox null and
            // throw NullPointerException. The map is read twice, once to test and once to use.
            if (flagView != null && raceInfo.country != null && COUNTRY_FLAGS.get(raceInfo.country.isoCode3) != null) {
                flagView.setImageResource(COUNTRY_FLAGS.get(raceInfo.country.isoCode3));
            }
            if (textView != null) {
                // The name comes from RaceInfo, which is given the boolean from
                // LocaleHelper.isFrenchDefaultLanguage for this context; which text each value
                // selects is decided inside RaceInfo.
                String countryName = raceInfo.getCountryName(LocaleHelper.isFrenchDefaultLanguage(context));

                if (countryName != null) {
                    textView.setText(countryName);
                }
            }
        }
    }
    /**
     * Derives a flag from free text such as a standings event title, for callers that have no ISO
     * code. A null title, or one that matches none of the fragments, yields
     * android.R.color.transparent, so the return value can always be passed to setImageResource.
     */
    public static int getStandingsCountryFlag(String event) {
        if (event == null) {
            return android.R.color.transparent;
        }
        int flag;
        // Locale.ROOT keeps the uppercasing independent of the device language, so for example
        // "Monza" always becomes "MONZA" and the letter i is not turned into a dotted capital,
        // which would stop it matching the constants.
        String title = event.toUpperCase(Locale.ROOT);
        // The tests run in a fixed order and the first hit wins. For example, "Mexico City and
        // Austin" becomes "MEXICO CITY AND AUSTIN", which contains MEXICO before the USA branch is
        // reached, so it gets the Mexican flag. Reordering these branches changes the result for
        // such titles.
        if (title.contains(STANDINGS_SILVERSTONE)) {
            flag = R.drawable.flag_united_kingdom;
        } else if (title.contains(STANDINGS_SPA) || title.contains(STANDINGS_SPA_FRANCORCHAMPS)) {
            flag = R.drawable.flag_belgium;
        } else if (title.contains(STANDINGS_LE_MANS)) {
            flag = R.drawable.flag_france;
        } else if (title.contains(STANDINGS_NURBURGRING)) {
            flag = R.drawable.flag_germany;
        } else if (title.contains(STANDINGS_MEXICO)) {
            flag = R.drawable.flag_mexico;
        } else if (title.contains(STANDINGS_AUSTIN) || title.contains(STANDINGS_COTA) || title.contains(STANDINGS_SEBRING)) {
            flag = R.drawable.flag_usa;
        } else if (title.contains(STANDINGS_FUJI)) {
            flag = R.drawable.flag_japan;
        } else if (title.contains(STANDINGS_SHANGHAI)) {
            flag = R.drawable.flag_china;
        } else if (title.contains(STANDINGS_BAHRAIN) || title.contains(STANDINGS_SAKHIR)) {
            // Either the country name or the circuit name gives the Bahraini flag, so "SAKHIR"
            // works even when "BAHRAIN" is not in the title.
            flag = R.drawable.flag_bahrain;
        } else if (title.contains(STANDINGS_SAO_PAULO)) {
            // Portugal and Italy below return the ic_flag_of_* drawables, the same ones
            // COUNTRY_FLAGS holds for PRT and ITA.
            flag = R.drawable.flag_brazil;
        } else if (title.contains(STANDINGS_PORMITAO)) {
            flag = R.drawable.ic_flag_of_portugal;
        } else if (title.contains(STANDINGS_MONZA)) {
            flag = R.drawable.ic_flag_of_italy;
        } else {
            // The fallback is a transparent colour resource rather than 0, so an ImageView given
            // this id shows nothing instead of failing to load a resource.
            flag = android.R.color.transparent;
        }
        return flag;
    }

    /**
     * Resolves a drawable whose resource name equals the lowercased code in the app's own package.
     * For example, "FRA" becomes "fra" and is looked up as drawable/fra. The result is 0 when no
     * such resource exists, because getIdentifier returns 0 in that case. A null iso3 throws
     * NullPointerException at toLowerCase. Callers must check for 0, unlike the other lookups
     * here, which return the transparent fallback.
     */
    public static int getSmallCountryFlagByISO3(String iso3, Context context) {
        // Lowercasing both forms the resource name, since Android resource names are lowercase,
        // and normalises the cache key, so "FRA" and "fra" share one entry.
        iso3 = iso3.toLowerCase(Locale.ROOT);
        int id;
        // containsKey rather than a null test on get: a cached 0 for an unknown code still counts
        // as a hit and skips getIdentifier. The get result is never null here, because only int
        // values are stored, so the unboxing cannot fail.
        if(IDS_FLAGS_CACHE.containsKey(iso3)){
            id = IDS_FLAGS_CACHE.get(iso3);
        } else {
            // getIdentifier searches by name, which is slower than a direct R reference; that cost
            // is paid only on the first request for each code. The context is used only on this
            // miss path, and the id it produces is reused for all later calls.
            id = context.getResources().getIdentifier(iso3,
                    "drawable", context.getPackageName());
            IDS_FLAGS_CACHE.put(iso3, id);
        }
        return id;
    }

    /**
     * Square-flag lookup against COUNTRY_FLAGS using the code exactly as given, with no case
     * change. For example, "ITA" returns ic_flag_of_italy, while "ita", "CAN" or null return
     * android.R.color.transparent. A null code is handled because HashMap.get accepts a null key
     * and returns null here.
     */
    public static int getSquareCountryFlagRes(String iso3){
        Integer id = COUNTRY_FLAGS.get(iso3);
        // Both null and 0 fall through to the transparent resource, so callers never receive 0
        // from this method even though the table could in principle hold it.
        if(id != null && id != 0){
            return id;
        }
        return android.R.color.transparent;
    }
}
