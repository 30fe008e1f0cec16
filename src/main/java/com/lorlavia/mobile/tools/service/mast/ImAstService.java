package com.lorlavia.mobile.tools.service.mast;

public interface ImAstService {
}
