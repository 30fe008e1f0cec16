package com.lorlavia.mobile.tools.service.tool.editor;

public interface IEditorService {
}
