package com.galvimex.asyncimageview;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
	private R() {
	}

    public static final class attr {
        private attr() {
        }

        public static final int defaultSrc = 0x7F04017C;
        public static final int loaderLayout = 0x7F0402EC;
        public static final int url = 0x7F040506;
    }

    public static final class id {
        private id() {
        }

        public static final int asyncimageprogress = 0x7F0A009C;
        public static final int asyncimageview = 0x7F0A009D;
        public static final int asyncimageview_switcher = 0x7F0A009E;
    }

    public static final class layout {
        private layout() {
        }

        public static final int asyncimageviewwithloader = 0x7F0D002D;
    }

    /**
     * Container for constants for attributes used in your custom views
     */
    public static final class styleable {
        private styleable() {
        }

        /**
         * Attributes that can be used with a AsyncImageViewWithLoader component.
         *
         * @see #AsyncImageViewWithLoader_loaderLayout
         */
        public static final int[] AsyncImageViewWithLoader = {
                0x7F0402EC
        };
        public static final int AsyncImageViewWithLoader_loaderLayout = 0;
        /**
         * Attributes that can be used with a AsyncImageView component.
         *
         * @see #AsyncImageView_defaultSrc
         * @see #AsyncImageView_url
         */
        public static final int[] AsyncImageView = {
                0x7F04017C, 0x7F040506
        };
        public static final int AsyncImageView_defaultSrc = 0;
        public static final int AsyncImageView_url = 1;
    }
}
