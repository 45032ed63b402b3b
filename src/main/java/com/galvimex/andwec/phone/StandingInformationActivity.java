/*
 * Supplies only the layout that the base class's setContentView hook asks for; nothing is loaded
 * or bound here.
 */
package com.galvimex.andwec.phone;

import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataUpActivity;

/**
 * Static legend of the standings table.
 */
public class StandingInformationActivity extends MelsazaDataUpActivity {

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_standing_information);
    }
}
