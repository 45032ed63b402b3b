// Stand-in for CountryPicker: told the chosen country's display name and its ISO 3166 alpha-2 code.
package com.countrypicker;

public interface CountryPickerListener {
    void onSelectCountry(String name, String code);
}
