package com.didi.express.pulsar.ad;

import java.io.Serializable;
import java.util.Objects;

/**
 * Answer of the display-position request: the material of each requested resource position.
 */
public class PulsarAdInfoBean implements Serializable {
    private ResourcePositionsDTO resourcePositions;

    public ResourcePositionsDTO getResourcePositions() {
        return resourcePositions;
    }

    public void setResourcePositions(ResourcePositionsDTO resourcePositions) {
        this.resourcePositions = resourcePositions;
    }

    public static class ResourcePositionsDTO implements Serializable {
        private HomePageOpenScreenDTO homePageOpenScreen;

        public HomePageOpenScreenDTO getHomePageOpenScreen() {
            return homePageOpenScreen;
        }

        public void setHomePageOpenScreen(HomePageOpenScreenDTO homePageOpenScreen) {
            this.homePageOpenScreen = homePageOpenScreen;
        }

        /** The splash ad of the home page. */
        public static class HomePageOpenScreenDTO implements Serializable {
            private String imgUrl;
            private String jumpUrl;
            private String linkType;

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }

            public void setJumpUrl(String jumpUrl) {
                this.jumpUrl = jumpUrl;
            }

            public String getLinkType() {
                return linkType;
            }

            public void setLinkType(String linkType) {
                this.linkType = linkType;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (!(o instanceof HomePageOpenScreenDTO)) return false;
                HomePageOpenScreenDTO that = (HomePageOpenScreenDTO) o;
                return Objects.equals(imgUrl, that.imgUrl) && Objects.equals(jumpUrl, that.jumpUrl)
                        && Objects.equals(linkType, that.linkType);
            }

            @Override
            public int hashCode() {
                return Objects.hash(imgUrl, jumpUrl, linkType);
            }
        }
    }
}
