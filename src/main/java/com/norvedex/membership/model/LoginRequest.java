package com.norvedex.membership.model;

import com.norvedex.core.model.BaseRequest;

/**
 * Login carries the common fields only.
 */
public class LoginRequest extends BaseRequest {
}
