// Hex centre pass (HexCenterShader): copies the first pass over the box at a hex centre.
uniform mat4 u_projTrans;
attribute vec4 a_position;

void main() {
	gl_Position = u_projTrans * a_position;
}
