// Stand-in for CountryPicker: told the chosen country's ISO 3166 alpha-2 code and its display name.
package com.countrypicker;

public interface CountryPickerListener {
    void onSelectCountry(String code, String name);
}
